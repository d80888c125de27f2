package com.lorsania.driverJournalLib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorsania.driverJournalLib.campaign.CampaignListFragment;

/**
 * Hosts four pages in a ViewPager and keeps the action bar tabs and the pager in sync in both
 * directions.
 */
public class MainActivity extends AppCompatActivity implements ActionBar.TabListener {
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    ViewPager mViewPager;
    private String brand;
    private int category;
    private int header;
    private static final int noOfFragments = 4;
    /**
     * These static arrays are shared by every MainActivity instance and read by the static
     * adapter. Each onCreate refills them, with the fragments the pager kept where there are any.
     */
    private static Fragment[] fragments = new Fragment[noOfFragments];
    private static String[] fragmentsTitles = new String[noOfFragments];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // header, brand and category come with the starting intent and must be read before
        // initFragments, which copies them into every page's arguments.
        header = getIntent().getIntExtra("header", 0);
        brand = getIntent().getStringExtra("brand");
        category = getIntent().getIntExtra("category", 0);
        // This must run before the adapter is used, because getItem and getPageTitle read the
        // arrays it fills.
        initFragments();

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // Specify that we will be displaying tabs in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.RED));

        // Set up the ViewPager, attaching the adapter and setting up a listener
        // for when the user swipes between sections.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // A swipe selects the matching tab. The tab listener then calls setCurrentItem on the page
        // already shown.
        mViewPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // When swiping between different app sections, select the corresponding tab.
                        // We can also use ActionBar.Tab#select() to do this if we have a reference to the
                        // Tab.
                            actionBar.setSelectedNavigationItem(position);
                    }
                });

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
            TextView t = new TextView(this);
            t.setText(mAppSectionsPagerAdapter.getPageTitle(i));
            ViewFixer.fixMenuTab(t, brand, getAssets());
            actionBar.addTab(
                    actionBar.newTab()
                            .setCustomView(t)
                            .setTabListener(this));
        }

        // When the back stack becomes empty, the visible page's onResume is called again.
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener());

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
        // setCurrentItem runs first, so getCurrentItem names the newly chosen page. That page is
        // re-resumed, and a CustomTabFragment also reloads its data.
        mAppSectionsPagerAdapter.getItem(mViewPager.getCurrentItem()).onResume();
        if(mAppSectionsPagerAdapter.getItem(mViewPager.getCurrentItem()) instanceof CustomTabFragment)
            ((CustomTabFragment) mAppSectionsPagerAdapter.getItem(mViewPager.getCurrentItem())).loadData();
        hideKeyboard();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The keyboard is hidden on every tab change, reselection included.
        hideKeyboard();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        hideKeyboard();
    }

    private void hideKeyboard() {
        // With no focused view there is no window token, so nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void initFragments() {
        // One Bundle instance is shared by all four fragments.
        Bundle args = new Bundle();
        args.putString("brand", brand);
        args.putInt("header", header);
        args.putInt("category", category);
        args.putInt("content_frame", R.id.main_content);

        // The index fixes both the page and its title, so this order is the tab order.
        for(int i = 0; i < noOfFragments; i++) {
            switch (i) {
                case 0: {
                    Fragment frag = new NewFragment();
                    frag.setArguments(args);
                    fragments[i] = frag;
                    fragmentsTitles[i] = "Ny Resa";
                    break;
                }
                case 1:  {
                    Fragment frag = new CustomListFragment();
                    frag.setArguments(args);
                    fragments[i] = frag;
                    fragmentsTitles[i] = "Historik";
                    break;
                }
                case 2:  {
                    Fragment frag = new CampaignListFragment();
                    frag.setArguments(args);
                    fragments[i] = frag;
                    fragmentsTitles[i] = "Kampanjer";
                    break;
                }
                case 3:  {
                    Fragment frag = new AboutFragment();
                    frag.setArguments(args);
                    fragments[i] = frag;
                    fragmentsTitles[i] = "Om";
                    break;
                }
            }
            // After a rotation the pager shows the fragments it kept, found under its own tags
            Fragment kept = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            if (kept != null)
                fragments[i] = kept;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instances set in initFragments and never creates new ones. i must be 0
            // to 3.
            return fragments[i];
        }

        @Override
        public int getCount() {
            return noOfFragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentsTitles[position];
        }
    }

    class BackStackListener implements FragmentManager.OnBackStackChangedListener {
        public void onBackStackChanged() {
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
                // Only an empty back stack means the pager page itself is visible again.
                if(manager.getBackStackEntryCount() <= 0) {
                    mAppSectionsPagerAdapter.getItem(mViewPager.getCurrentItem()).onResume();
                }
            }
        }

    }
}
