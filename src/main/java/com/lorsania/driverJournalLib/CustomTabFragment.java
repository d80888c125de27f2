package com.lorsania.driverJournalLib;

/**
 * Implemented by tab fragments that the host can ask to load or reload their data.
 */
public interface CustomTabFragment{
		
	public void loadData();
}
