package com.test.vwfleet;

import android.os.Bundle;

/**
 * First level of a downloaded guide page (FAQ, accident or assistance): the children of the
 * page's root entry, whose pid is the page's id in the version list.
 */
public class QandAMainScreen extends StructureView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String fileName = getIntent().getStringExtra("filename");
		String pid = getString(R.string.updateID_qa);
		if (fileName.equals(getString(R.string.fileName_accident))) {
			pid = getString(R.string.updateID_accident);
		} else if (fileName.equals(getString(R.string.fileName_assistance))) {
			pid = getString(R.string.updateID_assistance);
		}
		getIntent().putExtra("pid", pid);
		super.onCreate(savedInstanceState);
	}
}
