/*
 * Callback that receives a loaded list of campaign items; CampaignListFragment implements it and
 * accepts null or empty lists.
 */
package com.lorsania.driverJournalLib.campaign;

import java.util.List;

public interface CampaignListener {

	void updateCampaignData(List<CampaignItem> data);
}
