/*
 * Tests campaign loading through CampaignJsonReader and the screens that show campaigns: the
 * CampaignsActivity grid, the CampaignItemSlider pager and a CampaignListFragment. AsyncTasks are
 * held on a paused executor, so each test chooses when loading runs by calling load. Before every
 * test, setUp clears the reader's static instance and listener list by reflection, because static
 * state would otherwise carry over between tests in the same process.
 */
package com.lorsania.driverJournalLib.campaign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.driverJournalLib.R;
import com.test.vwfleet.CampaignsActivity;
import com.test.vwfleet.DriverJournalAboutActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.CampaignServer;
import stubs.StandIns;

/** Campaigns of the campaign server in the grid and the slider. */
@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {

    /**
     * Holds submitted background work until runAll, so a screen can be seen in its loading state.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        StandIns.start();
        // the reader loads once per process; every test starts from none loaded
        Field instance = CampaignJsonReader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field listeners = CampaignJsonReader.class.getDeclaredField("campaignListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
    }

    /**
     * runAll finishes the queued background work, and idling then runs the main-thread callbacks
     * that deliver its results. The two steps must come in this order.
     */
    private void load() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsCategoryElevenAndTapOpensTheSliderAtThatCampaign() {
        CampaignsActivity activity = Robolectric.buildActivity(CampaignsActivity.class).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.campaign_status_text);
        // Before load runs, the status text shows the loading message; once the data arrives it is
        // hidden.
        assertEquals("Laddar...", status.getText().toString());
        load();
        assertEquals(View.GONE, status.getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Fri bilvård", ((TextView) cell.findViewById(R.id.campaign_title)).getText().toString());
        // A non-null bitmap in the cell shows that the campaign image was fetched during load, not
        // later.
        assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.campaing_image)).getDrawable()).getBitmap());

        // Tapping position 1 must start the slider, and the slider must open on that same index.
        grid.performItemClick(cell, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampaignItemSlider.class.getName(), started.getComponent().getClassName());
        CampaignItemSlider slider = Robolectric.buildActivity(CampaignItemSlider.class, started).setup().get();
        load();
        ViewPager pager = (ViewPager) slider.findViewById(R.id.vpPager);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // The pager can keep neighbouring pages as fragments too, so the page is found by its
        // title rather than by its index.
        for (Fragment fragment : slider.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null
                    && ((TextView) fragment.getView().findViewById(R.id.campaing_title)).getText().toString().equals("Fri bilvård")) {
                page = fragment.getView();
            }
        }
        assertNotNull(page);
        assertNotNull(((ImageView) page.findViewById(R.id.campaing_image)).getDrawable());
        // The campaign's HTML content is passed to the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.campaing_content)).getLastLoadDataWithBaseURL().data
                .contains("En fri invändig rengöring"));
    }

    @Test
    public void categoryWithoutCampaignsShowsTheNoCampaignsText() {
        // Category 99 has no campaigns; the fragment is hosted in the about activity's popup
        // frame, and its status text must switch to the no-campaigns message.
        CampaignListFragment list = new CampaignListFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("brand", "FLEET");
        args.putInt("category", 99);
        list.setArguments(args);
        DriverJournalAboutActivity activity = Robolectric.buildActivity(DriverJournalAboutActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(com.test.vwfleet.R.id.popup_frame, list).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        load();
        TextView status = (TextView) list.getView().findViewById(R.id.campaign_status_text);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Tyvärr har vi inga kampanjer för tillfället.", status.getText().toString());
    }

    @Test
    public void aGridThatComesBackWhileLoadingShowsItsCampaigns() {
        // The first grid is stopped and a second one is created and destroyed before any loading
        // has run. After loading, the resumed first grid must still receive the campaigns.
        ActivityController<CampaignsActivity> first = Robolectric.buildActivity(CampaignsActivity.class).setup();
        first.pause().stop();
        ActivityController<CampaignsActivity> second = Robolectric.buildActivity(CampaignsActivity.class).setup();
        second.pause().stop().destroy();
        first.restart().start().resume();
        load();
        assertEquals(View.GONE, first.get().findViewById(R.id.campaign_status_text).getVisibility());
        assertEquals(2, ((GridView) first.get().findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void eachCategoryLoadsOnceAndAFailedLoadIsFetchedAgain() throws Exception {
        final List<List<CampaignItem>> delivered = new ArrayList<List<CampaignItem>>();
        CampaignListener listener = new CampaignListener() {
            @Override
            public void updateCampaignData(List<CampaignItem> data) {
                delivered.add(data);
            }
        };
        CampaignJsonReader.addCampaignListener(listener);
        CampaignJsonReader.loadData("http://journal.example/?jsson_call&category=11");
        load();
        // A repeat request for a category already loaded queues no work and delivers the same list
        // instance at once, so delivered grows to 2 without another load.
        CampaignJsonReader.loadData("http://journal.example/?jsson_call&category=11");
        assertFalse(background.hasQueuedTasks());
        assertEquals(2, delivered.size());
        assertSame(delivered.get(0), delivered.get(1));
        assertEquals("Vinterhjul till kampanjpris", delivered.get(1).get(0).getTitle());
        assertTrue(delivered.get(1).get(0).getContent().contains("kampanjpris hela december"));

        // Another category is fetched on its own, and its result arrives as the third delivery.
        CampaignJsonReader.loadData("http://journal.example/?jsson_call&category=12");
        load();
        assertEquals("Tillbehör", delivered.get(2).get(0).getTitle());

        // With the server's directory empty the load fails and the listener gets null. The finally
        // block restores the directory so that later tests still get campaigns.
        CampaignServer.dir = Files.createTempDirectory("down").toFile();
        try {
            CampaignJsonReader.loadData("http://journal.example/?jsson_call&category=11");
            load();
        } finally {
            CampaignServer.dir = new File("stubs/campaigns");
        }
        assertNull(delivered.get(3));
        // A failed category is not cached: asking again fetches it anew and delivers both
        // campaigns.
        CampaignJsonReader.loadData("http://journal.example/?jsson_call&category=11");
        load();
        assertEquals(2, delivered.get(4).size());
        // The listener list is static, so it is removed here to keep it out of later tests.
        CampaignJsonReader.removeCampaignListener(listener);
    }

    @Test
    public void onlyLinksToTheCampaignHostLoadInPlace() {
        CampaignsActivity activity = Robolectric.buildActivity(CampaignsActivity.class).setup().get();
        load();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        grid.performItemClick(null, 0, 0);
        CampaignItemSlider slider = Robolectric.buildActivity(CampaignItemSlider.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        load();
        WebView content = null;
        for (Fragment fragment : slider.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null) {
                content = (WebView) fragment.getView().findViewById(R.id.campaing_content);
            }
        }
        String inPlace = "http://www.content.example/kampanj/vinterhjul";
        // A link on the campaign content host loads inside the WebView and starts no activity.
        assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, inPlace));
        assertEquals(inPlace, shadowOf(content).getLastLoadedUrl());
        assertNull(shadowOf(slider).getNextStartedActivity());

        // A host that only begins with the content host's name counts as outside, so it opens
        // through an ACTION_VIEW intent.
        assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "http://content.example.other.example/"));
        Intent outside = shadowOf(slider).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://content.example.other.example/", outside.getData().toString());
    }
}
