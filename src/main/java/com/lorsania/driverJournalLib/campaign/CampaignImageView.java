package com.lorsania.driverJournalLib.campaign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The campaign image of a grid cell, inflated from campaign_list_item_layout.
 */
public class CampaignImageView extends ImageView {

	public CampaignImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
