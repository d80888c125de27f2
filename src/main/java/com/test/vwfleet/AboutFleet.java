package com.test.vwfleet;

import android.os.Bundle;

/**
 * Shows the downloaded about page: the text of its root entry.
 */
public class AboutFleet extends InfoView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("qName", getString(R.string.menu_settings));
		getIntent().putExtra("filename", getString(R.string.fileName_about));
		getIntent().putExtra("pid", getString(R.string.updateID_about));
		super.onCreate(savedInstanceState);
	}
}
