/*
 * Hosts a swipeable pager of CampaignFragment pages for one campaign category. onCreate registers
 * the activity with CampaignJsonReader and starts the load. When the items arrive,
 * updateCampaignData hands them to the pager adapter and jumps to the campaign chosen before this
 * screen opened.
 */
package com.lorsania.driverJournalLib.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lorsania.driverJournalLib.R;

import java.util.List;

public class CampaignItemSlider extends AppCompatActivity implements CampaignListener {
    private ViewPager vpPager;
    private MyPagerAdapter adapterViewPager;
    private int category;
    private int header;
    private String brand;
    private int selectedCampaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign_slider_layout);
        Intent intent = getIntent();
        header = intent.getIntExtra("header", 0);
        brand = intent.getStringExtra("brand");
        category = intent.getIntExtra("category", 0);
        selectedCampaign = intent.getIntExtra("selectedCampaign", 0);

        vpPager = (ViewPager) findViewById(R.id.vpPager);


        // The adapter must be in place before loadData runs, because loadData can deliver an
        // already finished result synchronously and call updateCampaignData while onCreate is
        // still running.
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);

        getSupportActionBar().hide();
        CampaignJsonReader.addCampaignListener(this);
        // The category from the intent is appended to the query, so each category forms a distinct
        // URL and triggers its own download in CampaignJsonReader.
        CampaignJsonReader.loadData("http://campaigns.example/?jsson_call&category=" + category);
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<CampaignItem> campaignItems;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The pager has zero pages until items arrive, so getItem and getPageTitle are not
            // asked for positions before campaignItems is set.
            return campaignItems != null ? campaignItems.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh fragment whose arguments copy the shared brand and header
            // plus this item's image, title and content, under the keys that CampaignFragment
            // reads.
            CampaignFragment fragment = new CampaignFragment();
            Bundle data = new Bundle();
            data.putString("brand", brand);
            data.putInt("header", header);
            data.putParcelable("image", campaignItems.get(position).getImageBitmap());
            data.putString("title", campaignItems.get(position).getTitle());
            data.putString("content", campaignItems.get(position).getContent());
            fragment.setArguments(data);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return campaignItems.get(position).getTitle();
        }

        public void setCampaignItems(List<CampaignItem> campaignItems) {
            this.campaignItems = campaignItems;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the activity so that a download finishing after the screen stops does not
        // update it.
        CampaignJsonReader.removeCampaignListener(this);
    }

    @Override
    public void updateCampaignData(List<CampaignItem> campaignItems) {
        adapterViewPager.setCampaignItems(campaignItems);
        vpPager.setCurrentItem(selectedCampaign);
    }
}
