/*
 * Screen that places an AboutFragment, with brand FLEET and header 0, into popup_frame beneath the
 * shared drawer menu and the title "Om körjournalen".
 */
package com.test.vwfleet;

import android.os.Bundle;

import com.lorsania.driverJournalLib.AboutFragment;

public class DriverJournalAboutActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setTitle("Om körjournalen");	
		// Must follow setContentView, because it looks the menu buttons up in this layout.
		bindMenuButtons();
		
		AboutFragment fragment = new AboutFragment();
		Bundle args = new Bundle();
		
		args.putString("brand", "FLEET");
		args.putInt("header", 0);

		fragment.setArguments(args);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.popup_frame, fragment).commit();

	}
}
