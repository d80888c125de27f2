/*
 * Robolectric tests of the launcher MainActivity and of MockActivity. They cover the title and
 * drawer, and the Register screen that is started for result with request code 23 only while
 * "RegisterStarted" is unset in "PrefsFile". They also cover folding of the driver journal submenu
 * and which activity each drawer entry starts. Each test builds a fresh activity, and the @Before
 * step makes AsyncTasks run synchronously.
 */
package com.test.vwfleet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void runTasksInPlace() {
        // Runs every AsyncTask on the calling thread, so any task started during setup() has
        // finished before the assertions read the screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void startShowsTitleAndDrawerAndRegistersOnFirstLaunchOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Fleet Support", activity.getSupportActionBar().getTitle().toString());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        // Takes the first launch's Register start off the shadow's queue of activities started for
        // result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Register.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(23, started.requestCode);

        // commit() returns after the write, so the activity built next already sees the flag and
        // must not start Register.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("RegisterStarted", true).commit();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null means this second launch started nothing for result.
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }

    @Test
    public void journalEntryFoldsAndUnfoldsItsSubMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View group = activity.findViewById(R.id.btn_driverjournal_group);
        ImageView toggle = (ImageView) activity.findViewById(R.id.btn_driverjournal_toggle);
        assertEquals(View.GONE, group.getVisibility());

        // The test opens the group through the entry and closes it through the wrapper, so both
        // views are expected to drive the same fold state.
        activity.findViewById(R.id.btn_driverjournal).performClick();
        assertEquals(View.VISIBLE, group.getVisibility());
        // getCreatedFromResId names the drawable the toggle's background came from: minus while
        // open, add while folded.
        assertEquals(R.drawable.ic_action_minus, shadowOf(toggle.getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.btn_driverjournal_wrapper).performClick();
        assertEquals(View.GONE, group.getVisibility());
        assertEquals(R.drawable.ic_action_add, shadowOf(toggle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumes the Register start of this first launch, so that it is not read as the result
        // of the first click.
        shadowOf(activity).getNextStartedActivityForResult();
        // Paired by index with screens below, so both arrays must keep the same length and order;
        // btn_mypage is expected to open Register.
        int[] buttons = {R.id.btn_driverjournal_new, R.id.btn_driverjournal_history, R.id.btn_driverjournal_about,
                R.id.btn_campaign, R.id.btn_km_report, R.id.btn_mypage};
        Class<?>[] screens = {DriverJournalMainActivity.class, DriverJournalHistoryActivity.class, DriverJournalAboutActivity.class,
                CampaignsActivity.class, MileageReportActivity.class, Register.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void mockActivityShowsTheListLayout() {
        MockActivity activity = Robolectric.buildActivity(MockActivity.class).setup().get();
        // MockActivity's layout must hold a view with id list, and that view must be a ListView.
        assertTrue(activity.findViewById(R.id.list) instanceof ListView);
    }
}
