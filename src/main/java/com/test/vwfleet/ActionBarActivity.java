/*
 * Base activity for the app's screens. It loads a headline font, binds the navigation-drawer menu
 * buttons, restyles the action bar title and turns menu taps into launches of other screens.
 * Subclasses set their own layout and then call bindMenuButtons. Screens opened with request code
 * 90 can send back a "param_result" string, and onActivityResult maps it onto the same menu
 * handling, so a child screen can ask to move on to another one. An update flag set in onStop
 * makes the next onRestart download changed content pages on a background task.
 */
package com.test.vwfleet;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class ActionBarActivity extends AppCompatActivity {
	
    /**
     * Loaded in onCreate, so bindMenuButtons and anything else using it must run after
     * super.onCreate.
     */
    public Typeface m_fontType;
    private Button btn_faq, btn_drivejournal, btn_kmReport, btn_accident, btn_assistance, btn_mypage, btn_settings;
    private Button btn_driverjournal_history, btn_driverjournal_new, btn_driverjournal_about, btn_campaign;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Set to false in onCreate. While it is false, every menu tap except the two journal toggles
     * finishes this activity before opening the target, so screens do not pile up.
     */
    protected Boolean is_root;
    
	//--------------------------------------------------------------------------------------
    // Internal state of the activity
    //--------------------------------------------------------------------------------------

    Boolean m_shouldCheckUpdates = true;    // This flag is used to indicate when the check updates
    /**
     * Plus one in onResume, minus one in onPause, so it is 1 while this instance is resumed and 0
     * otherwise. It is an instance field, so each activity keeps its own count.
     */
    int m_activeActivities = 0;             // number of activities in onActive

    //--------------------------------------------------------------------------------------
    // Event handlers
    //--------------------------------------------------------------------------------------

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call setContentView again with their own layout, which replaces this one.
        setContentView(R.layout.activity_action_bar);
        
        // Cleared at creation so a fresh launch does not check for updates; only a return through
        // onStop and onRestart does.
        m_shouldCheckUpdates = false;    // This flag is used to indicate when the check updates
        is_root = false;    
        m_fontType = Typeface.createFromAsset(getAssets(), "volkswagen/vwheadweb-regular.ttf");
 
    }

	/**
	 * The current content view must hold every button id below and drawer_layout. findViewById
	 * would return null for a missing one, and the setTypeface calls would then throw.
	 */
	protected void bindMenuButtons() {
		
        btn_faq = (Button) findViewById(R.id.btn_faq);
        btn_drivejournal = (Button) findViewById(R.id.btn_driverjournal);
        btn_kmReport = (Button) findViewById(R.id.btn_km_report);
        btn_accident = (Button) findViewById(R.id.btn_accident);
        btn_assistance = (Button) findViewById(R.id.btn_assistance);
        btn_mypage = (Button) findViewById(R.id.btn_mypage);
        btn_settings = (Button) findViewById(R.id.btn_settings);
        
        btn_driverjournal_about = (Button) findViewById(R.id.btn_driverjournal_about);
        btn_driverjournal_history = (Button) findViewById(R.id.btn_driverjournal_history);
        btn_driverjournal_new = (Button) findViewById(R.id.btn_driverjournal_new);        
        btn_campaign = (Button) findViewById(R.id.btn_campaign);

        btn_faq.setTypeface(m_fontType);
        btn_drivejournal.setTypeface(m_fontType);
        btn_kmReport.setTypeface(m_fontType);
        btn_accident.setTypeface(m_fontType);
        btn_assistance.setTypeface(m_fontType);
        btn_mypage.setTypeface(m_fontType);
        btn_settings.setTypeface(m_fontType);
        
        btn_driverjournal_about.setTypeface(m_fontType);
        btn_driverjournal_history.setTypeface(m_fontType);
        btn_driverjournal_new.setTypeface(m_fontType);  
        btn_campaign.setTypeface(m_fontType);
        
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                
        // Both overrides are empty, so the toggle adds only its own icon and open/close handling.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.icon, R.string.drawer_open) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // This method is called when a drawer is closed
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                // This method is called when a drawer is opened
            }
        };
        
        // Registering the toggle as the drawer listener keeps its home icon in step with the
        // drawer's state.
        drawerLayout.setDrawerListener(drawerToggle);
        
        setupActionBar();
    }
	
	
	private void setupActionBar() {
		
		// The action bar must already have a non-null title. The title is swapped for a known text
		// so that its TextView can be found by that text, and it is restored after styling.
		String oldTitle = getSupportActionBar().getTitle().toString();
		getSupportActionBar().setTitle("FLEETSUPPORT");
		        
		// Searches the whole window, action bar included, for a TextView whose text is exactly
		// "FLEETSUPPORT". If another view shows that exact text first in depth-first order, that
		// view gets the styling instead.
		TextView clickableTextView = searchForTextViewWithTitle(this.findViewById(android.R.id.content).getRootView(), getSupportActionBar().getTitle().toString());
		
		if (clickableTextView != null) {
			Typeface titleFont = Typeface.createFromAsset(getAssets(), "volkswagen/vwheadweb-regular.ttf");
			clickableTextView.setTypeface(titleFont);
			// The plain float overload takes scaled pixels (sp), so this is 20sp.
			clickableTextView.setTextSize(20);
        }
		
		// Putting the old title back keeps the restyled TextView, since only its text changes.
		getSupportActionBar().setTitle(oldTitle);
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // A transparent drawable hides the icon while the home button stays enabled for the drawer
        // toggle.
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        
		
	}
	
	/**
	 * Depth-first search: children of a ViewGroup are searched in order and the first hit stops
	 * the loop. A TextView matches only on exact, case-sensitive equality. It returns null when
	 * nothing matches.
	 */
	private static TextView searchForTextViewWithTitle(View viewToSearch, 
            String titlePhrase) {
		TextView viewFound = null;
		if (viewToSearch instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) viewToSearch;
			for (int i = 0, len = vg.getChildCount(); i < len; i++) {
				viewFound = searchForTextViewWithTitle(vg.getChildAt(i),
						titlePhrase);
				if (viewFound != null) {
					break;
				}
			}
		} else if (viewToSearch instanceof TextView) {
			TextView textViewTitle = (TextView) viewToSearch;
			if (textViewTitle.getText().toString().equals(titlePhrase)) {
				viewFound = textViewTitle;
			}
		}
		return viewFound;
	}
    /**
     * Maps a tapped menu view's id to a key string for handleMenuClick. Note that btn_campaign
     * maps to "btn_driverjournal_campaign". An id not listed here does nothing.
     */
    public void onMainButtonClick (View v)
    {
        switch (v.getId())
        {
	        // The wrapper and the journal button only expand or collapse the journal group, so
	        // they never finish the activity.
	        case R.id.btn_driverjournal_wrapper:
	        	handleMenuClick("btn_driverjournal_wrapper");
	        	break;
	        case R.id.btn_driverjournal:
	        	handleMenuClick("btn_driverjournal");
	            break;
	        case R.id.btn_driverjournal_new:
	        	// finish() runs before the launch, so this screen is not left beneath the one
	        	// being opened.
	        	if (!is_root) {
	                finish();
	            }        	
	        	handleMenuClick("btn_driverjournal_new");
	            break;
	        case R.id.btn_driverjournal_history:
	        	if (!is_root) {
	                finish();
	            }        	
	        	handleMenuClick("btn_driverjournal_history");
	            break;
	        case R.id.btn_driverjournal_about:
	        	if (!is_root) {
	                finish();
	            }        	
	        	handleMenuClick("btn_driverjournal_about");
	            break;
	        case R.id.btn_km_report:
	            if (!is_root) {
	                finish();
	            }        
	            handleMenuClick("btn_km_report");
	            break;
	       case R.id.btn_accident:
	            if (!is_root) {
	                finish();
	            }        
	            handleMenuClick("btn_accident");
	            break;
	        case R.id.btn_assistance:
	            if (!is_root) {
	                finish();
	            }        
	            handleMenuClick("btn_assistance");
	            break;
	        case R.id.btn_campaign:
	            if (!is_root) {
	                finish();
	            }        
	            handleMenuClick("btn_driverjournal_campaign");
	            break;
	        case R.id.btn_faq:
	            if (!is_root) {
	                finish();
	            }
	            handleMenuClick("btn_faq");
	            
	            break;
	        case R.id.btn_mypage:
	            if (!is_root) {
	                finish();
	            }        
	            handleMenuClick("btn_mypage");
	            break;
	        case R.id.btn_settings:
	            if (!is_root) {
	                finish();
	            }        
	            handleMenuClick("btn_settings");
	            break;
        }
    }
	
    /**
     * The three views are looked up on each call but are used only by the two toggle keys. The
     * FAQ, accident, assistance and settings screens open only when their named file exists in the
     * app's private files directory; otherwise the tap does nothing.
     */
    private void handleMenuClick (String activity) 
    {
    	DrawerLayout layout = (DrawerLayout)findViewById(R.id.drawer_layout);
    	LinearLayout ll = (LinearLayout) findViewById(R.id.btn_driverjournal_group);
    	ImageView iv = (ImageView) findViewById(R.id.btn_driverjournal_toggle);
    	
    	if (activity.equals("btn_faq")) {
    		File file = getApplicationContext().getFileStreamPath(getString(R.string.fileName_QA));
        	if(file.exists()){
        		Intent intent = new Intent(this, QandAMainScreen.class);
            	intent.putExtra("qName", getString(R.string.menu_faq));
            	intent.putExtra("filename",getString(R.string.fileName_QA));
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
                startActivity(intent);
        	}
    	} else if(activity.equals("btn_driverjournal_wrapper")) {
    		
    		// Toggle: a visible group collapses and shows the add icon. Any other state, including
    		// INVISIBLE, expands it and shows the minus icon.
    		if (ll.getVisibility() == LinearLayout.VISIBLE) {
    			ll.setVisibility(LinearLayout.GONE);
    			iv.setBackgroundResource(R.drawable.ic_action_add);
    		} else {
    			ll.setVisibility(LinearLayout.VISIBLE);
    			iv.setBackgroundResource(R.drawable.ic_action_minus);
    		}
    		
    	} else if(activity.equals("btn_driverjournal")) {
    		if (ll.getVisibility() == LinearLayout.VISIBLE) {
    			ll.setVisibility(LinearLayout.GONE);
    			iv.setBackgroundResource(R.drawable.ic_action_add);
    		} else {
    			ll.setVisibility(LinearLayout.VISIBLE);
    			iv.setBackgroundResource(R.drawable.ic_action_minus);
    		}
    		
    	} else if(activity.equals("btn_driverjournal_new")) {
    		// The four journal and campaign screens are launched by explicit package and class
    		// name with request code 90, so the "param_result" they return comes back through
    		// onActivityResult.
    		Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.test.vwfleet", "com.test.vwfleet.DriverJournalMainActivity");
			startActivityForResult(intent, 90);
		} else if(activity.equals("btn_driverjournal_history")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.test.vwfleet", "com.test.vwfleet.DriverJournalHistoryActivity");
			startActivityForResult(intent, 90);
		} else if(activity.equals("btn_driverjournal_about")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.test.vwfleet", "com.test.vwfleet.DriverJournalAboutActivity");
			startActivityForResult(intent, 90);
		} else if(activity.equals("btn_driverjournal_campaign")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.test.vwfleet", "com.test.vwfleet.CampaignsActivity");
			startActivityForResult(intent, 90);
		} else if(activity.equals("btn_km_report")) {
        	// The mileage report is started without a request code, so any result it sets is not
        	// routed back here.
        	Intent intent = new Intent(this, MileageReportActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
            startActivity(intent);
    	} else if(activity.equals("btn_accident")){
        	File fileAccident = getApplicationContext().getFileStreamPath(getString(R.string.fileName_accident));
        	if(fileAccident.exists()){
        		Intent intent = new Intent(this, QandAMainScreen.class);
            	intent.putExtra("qName", getString(R.string.menu_accident));
            	intent.putExtra("filename", getString(R.string.fileName_accident));
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
                startActivity(intent);
        	}
        } else if(activity.equals("btn_assistance")){
        	File fileAssistance = getApplicationContext().getFileStreamPath(getString(R.string.fileName_assistance));
        	if(fileAssistance.exists()){
        		Intent intent = new Intent(this, QandAMainScreen.class);
            	intent.putExtra("qName", getString(R.string.menu_assistance));
            	intent.putExtra("filename", getString(R.string.fileName_assistance));
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
        	}
        }  else if(activity.equals("btn_mypage")){
        	Intent intent = new Intent(this, Register.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        	
        } else if(activity.equals("btn_settings")){
        	File fileAbout = getApplicationContext().getFileStreamPath(getString(R.string.fileName_about));
        	if(fileAbout.exists()){
        		Intent intent = new Intent(this, AboutFleet.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            	startActivity(intent);
        	}
        } 
    	
	}

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) 
    {
    	
        // Only request 90 with RESULT_OK is handled, and then data must carry extras with a
        // non-null "param_result". Each value maps to one menu key. For example, "history_dj"
        // becomes btn_driverjournal_history and reopens the history screen with request code 90
        // again. "main" opens MainActivity, and an unknown value does nothing.
        switch (requestCode) {
            case 90:
            	if(resultCode == RESULT_OK){
            		final Bundle extras = data.getExtras();
            		String result = extras.getString("param_result");
            		if(result.equals("faq")){
            			handleMenuClick("btn_faq");
            		}          
            		
            		if(result.equals("new_dj")){            			
            			handleMenuClick("btn_driverjournal_new");            			
            		}
            		
            		if(result.equals("history_dj")){
            			handleMenuClick("btn_driverjournal_history");
            		}
            		
            		if(result.equals("camp_dj")){
            			handleMenuClick("btn_driverjournal_campaign");
            		}
            		
            		if(result.equals("km_report")){
            			handleMenuClick("btn_km_report");
            		}
            		
            		if(result.equals("accident")){
            			handleMenuClick("btn_accident");
            		}
            		
            		if(result.equals("assistance")){
            			handleMenuClick("btn_assistance");
            		}
            		
            		if(result.equals("mypage")){
            			handleMenuClick("btn_mypage");
            		}
            		
            		if(result.equals("settings")){
            			handleMenuClick("btn_settings");
            		}
            		
            		if(result.equals("main")){
            			Intent intent = new Intent(this, MainActivity.class);
            		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            		    startActivity(intent);
            		}
            		            		
            	}
                break;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Forwarding the change keeps the toggle's indicator correct after, for example, a rotation.
      drawerToggle.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      // drawerToggle exists only after bindMenuButtons, so this guards subclasses that never call
      // it.
      if (drawerToggle != null)
          drawerToggle.syncState();
    }
    
    @Override
    public void onRestart() {
      super.onRestart();
      // Same null guard as in onPostCreate. A restart always follows onStop, which has set the
      // flag, so every return from the background triggers one check.
      if (drawerToggle != null)
          drawerToggle.syncState();
      // Back after onStop: look for changed pages again
      if (m_shouldCheckUpdates)
          checkUpdates();
    }

    /**
     * Downloads the pages that the content server lists with a new date, off the main thread.
     */
    protected void checkUpdates() {
        // Cleared before starting the task, so another check needs another onStop first.
        m_shouldCheckUpdates = false;
        new CheckUpdatesTask().execute();
    }

    /**
     * Each download runs in turn on a background thread. An IOException is logged with the page
     * URL and the loop moves on, so one failed page does not stop the rest.
     */
    private class CheckUpdatesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            for (UpdateObject update : new UpdateService(getApplicationContext()).getUpdateObjects()) {
                try {
                    update.download();
                } catch (IOException e) {
                    Log.e("UpdateService", "Cannot download " + update.getM_Url());
                }
            }
            return null;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update activity count
        m_activeActivities = m_activeActivities + 1;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Update activity count
        m_activeActivities = m_activeActivities - 1;
    }

    @Override
    public void onStop() {
    	super.onStop();

    	// Setting the flag here is what lets the next onRestart run checkUpdates.
    	m_shouldCheckUpdates = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
