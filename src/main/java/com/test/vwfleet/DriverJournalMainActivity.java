/*
 * Screen that places a NewFragment, with brand FLEET and header 0, into popup_frame beneath the
 * shared drawer menu and the title "Ny resa".
 */
package com.test.vwfleet;

import android.os.Bundle;

import com.lorsania.driverJournalLib.NewFragment;

public class DriverJournalMainActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setTitle("Ny resa");	
		bindMenuButtons();
		
		NewFragment fragment = new NewFragment();
		Bundle args = new Bundle();
		
		args.putString("brand", "FLEET");
		args.putInt("header", 0);				

		fragment.setArguments(args);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.popup_frame, fragment).commit();

	}
}
