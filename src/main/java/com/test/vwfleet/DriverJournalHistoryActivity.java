/*
 * Screen that places a CustomListFragment, with brand FLEET and header 0, into popup_frame beneath
 * the shared drawer menu. It sets no title of its own. A back stack listener calls the fragment's
 * onResume again whenever the stack shrinks to one entry or fewer.
 */
package com.test.vwfleet;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lorsania.driverJournalLib.CustomListFragment;

public class DriverJournalHistoryActivity extends ActionBarActivity {
	
	private CustomListFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bindMenuButtons();
		
		getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener());
		
		fragment = new CustomListFragment();
		Bundle args = new Bundle();
		
		args.putString("brand", "FLEET");
		args.putInt("header", 0);
		args.putInt("content_frame", R.id.popup_frame);	

		fragment.setArguments(args);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.popup_frame, fragment).commit();

	}
	
	class BackStackListener implements FragmentManager.OnBackStackChangedListener {
		  public void onBackStackChanged() {
			  FragmentManager fm = getSupportFragmentManager();
		      if (fm != null) {
		    	// I have only one fragment on the stack
		        if (fm.getBackStackEntryCount() <= 1) {
		        	fragment.onResume();
		        }
		      }
		  }
	}
	
}
