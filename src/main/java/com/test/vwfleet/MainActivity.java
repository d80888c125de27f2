package com.test.vwfleet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends ActionBarActivity {

	private String[] mLocations;
	private TextView mSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		is_root = true;

		// Zero for both resources means the root screen appears without a transition animation.
		overridePendingTransition(0, 0);

		// View activity_main.xml
		setContentView(R.layout.activity_main);

		mSelected = (TextView) findViewById(R.id.text);
		bindMenuButtons();

        getSupportActionBar().setTitle("Fleet Support");

		// Fetch the pages that changed on the content server
		checkUpdates();

    	// Show registration if it has not been started yet
		SharedPreferences sharedB = getSharedPreferences("PrefsFile",
				MODE_PRIVATE);
		// "RegisterStarted" defaults to false, so a first launch opens Register with request code
		// 23.
		boolean firstLaunch = !sharedB.getBoolean("RegisterStarted", false);

		if (firstLaunch) {

			Intent regIntent = new Intent(this, Register.class);
			startActivityForResult(regIntent, 23);
		}

	}

	// This method is called after a start activity for result has been called
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check which request we're responding too
		switch (requestCode) {
		// Only request code 90 is passed to super. The result for 23 is ignored.
		case 90:
			super.onActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

}
