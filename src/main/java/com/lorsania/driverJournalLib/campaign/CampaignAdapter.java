/*
 * Renders campaign rows, each a header-styled title over a center-cropped image, for a list built
 * by repeated add calls.
 */
package com.lorsania.driverJournalLib.campaign;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.driverJournalLib.R;
import com.lorsania.driverJournalLib.ViewFixer;

import java.util.ArrayList;
import java.util.List;

public class CampaignAdapter<T> extends ArrayAdapter<CampaignItem> {
	private final Context context;
	private final int resource;
	/**
	 * Holds a parallel copy of the adapter's contents and stays null until the first add. getView
	 * reads rows only from here, so items must arrive through this add override.
	 */
	private List<CampaignItem> items;
	private String brand;
	private AssetManager assetManager;
	
	public CampaignAdapter(Context context, int resource, String brand, AssetManager assetManager)
	{
		super(context, resource);
		this.context = context;
		this.resource = resource;
		this.brand = brand;
		this.assetManager = assetManager;
	}
	
	@Override
	public void add(CampaignItem object) {
		super.add(object);
		if(items == null) {
			items = new ArrayList<CampaignItem>(1);
		}
		items.add(object);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and attachToRoot is false because the list attaches
		// the returned view itself.
		View rowView = inflater.inflate(resource, parent, false);

		TextView title = (TextView) rowView.findViewById(R.id.campaign_title);

		ViewFixer.fixView(title, brand, assetManager, "headerText");
		
		CampaignImageView campaignImage = (CampaignImageView) rowView.findViewById(R.id.campaing_image);
		// CENTER_CROP fills the row's image area and crops whatever overflows instead of leaving
		// empty bands.
		campaignImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		title.setText(items.get(position).getTitle());
		campaignImage.setImageBitmap(items.get(position).getImageBitmap());

		return rowView;
	}
	

}
