/*
 * Shows campaign items in a grid, configured by the "brand", "header" and "category" arguments it
 * reads when its view is built. It registers itself with CampaignJsonReader. loadData shows a
 * loading text and asks the reader for a URL built from the category. updateCampaignData then
 * either fills the adapter or shows an empty-list message. The load starts on its own only for the
 * FLEET brand. Tapping an item opens CampaignItemSlider with the same arguments plus the tapped
 * position. A static field keeps the status view of the newest fragment so that hideStatusText can
 * be called without an instance.
 */
package com.lorsania.driverJournalLib.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.driverJournalLib.CustomTabFragment;
import com.lorsania.driverJournalLib.ImageHeaderSizeFixer;
import com.lorsania.driverJournalLib.R;
import com.lorsania.driverJournalLib.ViewFixer;

import java.util.List;

public class CampaignListFragment extends Fragment implements CampaignListener, CustomTabFragment {

	private CampaignAdapter<CampaignItem> listAdapter;
	private GridView listview;
	private String brand;
	private TextView statusText;
	/**
	 * Static so that hideStatusText can reach it without an instance, so it holds the status view
	 * of the fragment that most recently built its view.
	 */
	private static TextView lastStatusText;
	private int header;
	private int category;
	private View rootView;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Arguments must have been set before the view is built. A missing key falls back to an
		// empty brand or to zero for header and category.
		Bundle arguments = getArguments();
		brand = arguments.getString("brand",  "");
		header = arguments.getInt("header", 0);
		category = arguments.getInt("category", 0);
		
		rootView = inflater.inflate(R.layout.campaign_list_layout, container, false);
		// Registered before the first load so that the result of loadData reaches this fragment.
		// onStop removes the registration and onStart makes it again.
		CampaignJsonReader.addCampaignListener(this);
		
		listview = (GridView) rootView.findViewById(R.id.grid_view);
		listAdapter = new CampaignAdapter<CampaignItem>(getActivity(), R.layout.campaign_list_item_layout, brand, getActivity().getAssets());
		listview.setAdapter(listAdapter);
		listview.setOnItemClickListener(new CampaignItemClickListener());
		statusText = (TextView) rootView.findViewById(R.id.campaign_status_text);
		// Set on every view build, so the static always points at the most recent fragment's
		// status view, even after that fragment is gone.
		lastStatusText = statusText;
		ViewFixer.fixView(statusText, brand, getActivity().getAssets(), "textView");
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Kampanjer");
		// Runs after rootView is assigned, because fixImage looks its logo view up inside it.
		fixImage();

		
		// The check ignores case, so "fleet" also loads at once. Other brands leave the grid and
		// status text untouched until loadData, declared by CustomTabFragment, is called from
		// elsewhere.
		if ("FLEET".equalsIgnoreCase(brand)) {
			loadData();
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if ( null != getActivity() ) {
	    	if ( null != ((AppCompatActivity)getActivity()).getSupportActionBar() ) {
	    		((AppCompatActivity)getActivity()).getSupportActionBar().show();
	    		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Kampanjer");
	    	}
	    }
	    
	    // Only a filled adapter hides the status text. With an empty adapter, "Laddar..." or the
	    // no-campaigns message stays as it was. CampaignsActivity also calls this method directly
	    // when its back stack empties.
	    if (!listAdapter.isEmpty()) {
	    	statusText.setVisibility(View.GONE);
	    }
	 }
	
	@Override
	public void onStart() {
		super.onStart();
		CampaignJsonReader.addCampaignListener(this);
	}

	@Override
    public void onStop() {
        super.onStop();
        CampaignJsonReader.removeCampaignListener(this);
    }
	
	private void fixImage() {
		ImageView imageView = (ImageView) rootView.findViewById(R.id.campaign_list_logo);
		imageView.setBackgroundResource(header);
		ImageHeaderSizeFixer.fixImageSize(getActivity().getWindowManager().getDefaultDisplay(), getResources(), header, imageView);
	}

	@Override
	public void updateCampaignData(List<CampaignItem> data) {
		// Clearing first makes each update replace the previous list instead of adding to it. A
		// null list and an empty list both end in the no-campaigns message.
		listAdapter.clear();
		if (data!=null && !data.isEmpty()) {
			statusText.setVisibility(View.GONE);
			for (CampaignItem item : data) {
				listAdapter.add(item);
			}
			listAdapter.notifyDataSetChanged();
		} else {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("Tyvärr har vi inga kampanjer för tillfället.");
		}
	}
	
	@Override
	public void loadData() {
		statusText.setText("Laddar...");
		statusText.setVisibility(View.VISIBLE);
		// The category argument is appended as the query value. For example, CampaignsActivity
		// passes 11, which ends the URL in "category=11".
		CampaignJsonReader.loadData("http://journal.example/?jsson_call&category=" + category);
	}

	private class CampaignItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes on this fragment's own brand, header and category, plus the tapped grid
			// position as "selectedCampaign".
			Intent intent = new Intent(CampaignListFragment.this.getActivity(), CampaignItemSlider.class);
			
			intent.putExtra("brand", brand);
			intent.putExtra("header", header);
			intent.putExtra("category", category);
			intent.putExtra("selectedCampaign", position);
			
			startActivity(intent);
		}
	}

	/**
	 * Hides whichever status view was built last, which need not belong to a visible fragment. No
	 * fragment may have built its view yet, because lastStatusText is null until then.
	 */
	public static void hideStatusText() {
		lastStatusText.setVisibility(View.GONE);
	}
}
