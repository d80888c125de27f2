/*
 * Screen that puts a CampaignListFragment into popup_frame beneath the shared drawer menu, with
 * brand FLEET and category 11. Because the brand is FLEET, the fragment starts loading as soon as
 * its view is built. A back stack listener calls the fragment's onResume again once the back stack
 * is empty.
 */
package com.test.vwfleet;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lorsania.driverJournalLib.campaign.CampaignListFragment;

public class CampaignsActivity extends ActionBarActivity {
	
	private CampaignListFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setTitle("Kampanjer");
		bindMenuButtons();
		
		getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener());
		
		fragment = new CampaignListFragment();
		Bundle args = new Bundle();
		
		args.putString("brand", "FLEET");		
		// A header of 0 makes the fragment's fixImage set background resource 0, which leaves the
		// logo view with no background.
		args.putInt("header", 0);
		args.putInt("category", 11);
		args.putInt("content_frame", R.id.popup_frame);	

		fragment.setArguments(args);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.popup_frame, fragment).commit();

	}
	
	class BackStackListener implements FragmentManager.OnBackStackChangedListener {
		  public void onBackStackChanged() {
			  FragmentManager fm = getSupportFragmentManager();
		      if (fm != null) {
		        // Back at the list with nothing left on the back stack
		        if (fm.getBackStackEntryCount() <= 0) {
		        	// Calling onResume by hand shows the action bar title "Kampanjer" again. It
		        	// also hides the status text if the list already holds items.
		        	fragment.onResume();
		        }
		      }
		  }
	}
}
