/*
 * Drives the driver journal screens in Robolectric against the app's SQLite database. Helpers
 * create the journal table, insert and read trips, and work the alert, date and time dialogs. Each
 * test builds activities, clicks their views and idles the main looper so posted work runs, then
 * checks visible text and stored rows. One test changes the default time zone, and restoreZone
 * puts it back after every test.
 */
package com.lorsania.driverJournalLib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.test.vwfleet.DBHelper;
import com.test.vwfleet.DriverJournalAboutActivity;
import com.test.vwfleet.DriverJournalHistoryActivity;
import com.test.vwfleet.DriverJournalMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The driver journal through the app's screens: new trip, history and edit, export, about, tab host. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {

    /**
     * Captured when the test instance is built, before any test changes the zone, so restoreZone
     * always has the original to put back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Creates the table only if it is missing, so a test can insert trips before any journal
     * screen has opened the database. Column order: Counter, Type, ErrandName, TimeStart,
     * TimeStop, ValueStart, ValueStop.
     */
    private static SQLiteDatabase driveLog() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBHelper.DBName, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DBHelper.tableName + " (Counter INTEGER PRIMARY KEY, Type VARCHAR,"
                + " ErrandName VARCHAR, TimeStart DATETIME, TimeStop DATETIME, ValueStart INT, ValueStop INT)");
        return db;
    }

    private static void trip(String name, String type, String start, String stop, int from, int to) {
        SQLiteDatabase db = driveLog();
        // A null Counter lets SQLite assign the INTEGER PRIMARY KEY. The arguments are bound in
        // column order (type before name), even though the method takes the name first.
        db.execSQL("INSERT INTO " + DBHelper.tableName + " VALUES (null, ?, ?, ?, ?, ?, ?)", new Object[] {type, name, start, stop, from, to});
        db.close();
    }

    private static String[] onlyTrip() {
        SQLiteDatabase db = driveLog();
        Cursor c = db.rawQuery("SELECT Type, ErrandName, TimeStart, TimeStop, ValueStart, ValueStop FROM " + DBHelper.tableName, null);
        // Requiring exactly one row makes callers fail if a save left a duplicate or a deletion
        // missed its row.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String[] row = new String[6];
        for (int i = 0; i < 6; i++) {
            // Reading every column as a string turns integer readings into text, for example 12000
            // into "12000", so they can be compared with string lists.
            row[i] = c.getString(i);
        }
        c.close();
        db.close();
        return row;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirm() {
        // Clicks the positive button, then idles the looper so whatever the click posts, such as a
        // follow-up error dialog, has run before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the picker through the given button and sets the date. The month is zero-based, so 2
     * means the third month. The dialog is then confirmed and the looper idled, so the chosen date
     * is written back to the screen.
     */
    private static void pick(android.app.Activity activity, int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    @Test
    public void newTripIsStartedKeptOverARestartAndSaved() {
        // With a zone other than UTC, comparing the saved times with before, which is formatted in
        // the default zone, only passes when the app writes its times in that same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Taken before the screen is built, so a start time written at the first click must
        // compare greater than or equal to it.
        String before = clock.format(new Date());
        DriverJournalMainActivity screen = Robolectric.buildActivity(DriverJournalMainActivity.class).setup().get();
        Button go = (Button) screen.findViewById(R.id.button_save_start);
        // The checks run in order: the errand name is checked first, and the start reading is only
        // checked once a name is given.
        go.performClick();
        assertEquals("Du måste ange ett ärende/resmål", message());
        ((EditText) screen.findViewById(R.id.edit_name)).setText("kund i Solna");
        go.performClick();
        assertEquals("Du måste ange en startmätarställning", message());
        ((EditText) screen.findViewById(R.id.edit_value)).setText("12000");
        go.performClick();
        // The typed name starts in lower case; the confirmation and the stored row show it with
        // the first letter capitalised.
        assertEquals("Resan till Kund i Solna har påbörjats", text(screen, R.id.confirmation));
        assertEquals("Avsluta resa", go.getText().toString());

        // A freshly built activity still shows the running trip with the name field locked, so the
        // started trip outlives the activity instance.
        DriverJournalMainActivity again = Robolectric.buildActivity(DriverJournalMainActivity.class).setup().get();
        EditText name = (EditText) again.findViewById(R.id.edit_name);
        assertEquals("Kund i Solna", name.getText().toString());
        assertFalse(name.isEnabled());
        Button end = (Button) again.findViewById(R.id.button_save_start);
        assertEquals("Avsluta resa", end.getText().toString());
        end.performClick();
        assertEquals("Du måste ange en slutmätarställning", message());
        // After this toggle the trip is stored with type privat, as the row check below confirms.
        again.findViewById(R.id.toggle_button2).performClick();
        ((EditText) again.findViewById(R.id.edit_value)).setText("12035");
        end.performClick();
        // The distance in the message is the stop reading minus the start reading: 12035 − 12000 =
        // 35 km.
        assertEquals("Resan till Kund i Solna (35 km) har sparats", text(again, R.id.confirmation));
        String[] row = onlyTrip();
        assertEquals(Arrays.asList("privat", "Kund i Solna", "12000", "12035"), Arrays.asList(row[0], row[1], row[4], row[5]));
        assertTrue(row[2], row[2].matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(row[3].compareTo(row[2]) >= 0);
        // The saved start must not be earlier than before, and the saved stop must not be later
        // than the time read now.
        assertTrue(before + " " + row[2], row[2].compareTo(before) >= 0 && row[3].compareTo(clock.format(new Date())) <= 0);

        assertEquals("Börja ny resa", end.getText().toString());
        // Starting a new trip carries the last stop reading over as the next start reading and
        // resets the button label.
        end.performClick();
        assertEquals("12035", text(again, R.id.edit_value));
        assertEquals("Starta resa", end.getText().toString());
    }

    @Test
    public void suggestionsComeMostUsedFirstThreeAtMost() {
        // Trips per name: Kontoret 3, Depån 2, Kund 2, Bilprovning 1. With a limit of three,
        // Bilprovning drops out. Depån and Kund tie at two, and the expected order puts Depån
        // first.
        String[][] names = {{"Bilprovning", "1"}, {"Kontoret", "3"}, {"Depån", "2"}, {"Kund", "2"}};
        for (String[] name : names) {
            for (int i = 0; i < Integer.parseInt(name[1]); i++) {
                trip(name[0], "tjänst", "2026-01-01 08:00:00", "2026-01-01 09:00:00", 1, 2);
            }
        }
        DriverJournalMainActivity screen = Robolectric.buildActivity(DriverJournalMainActivity.class).setup().get();
        ListAdapter suggestions = ((AutoCompleteTextView) screen.findViewById(R.id.edit_name)).getAdapter();
        assertEquals(3, suggestions.getCount());
        assertEquals(Arrays.asList("Kontoret", "Depån", "Kund"),
                Arrays.asList(suggestions.getItem(0), suggestions.getItem(1), suggestions.getItem(2)));
        // With only two items the adapter reports two, so its limit caps the count but does not
        // fix it.
        assertEquals(2, new LimitedArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, new String[] {"a", "b"}).getCount());
    }

    @Test
    public void historyListsNewestFirstAndEditsRefusesStartAfterStopAndDeletes() {
        // The second trip starts later, so it must be the first entry in the newest-first list.
        trip("Kontoret", "tjänst", "2026-03-02 08:00:00", "2026-03-02 09:00:00", 100, 130);
        trip("Kund", "privat", "2026-03-05 10:15:20", "2026-03-05 11:00:00", 130, 180);
        DriverJournalHistoryActivity history = Robolectric.buildActivity(DriverJournalHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list);
        assertEquals("Ärende: Kund (privat)\nDatum: 2026-03-05 10:15:20", list.getAdapter().getItem(0));
        assertEquals(2, list.getAdapter().getCount());

        // The click opens the edit fragment through a transaction; executing pending transactions
        // makes its views findable right away.
        list.performItemClick(null, 0, 0);
        history.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Kund", text(history, R.id.errand_edit));
        assertEquals("2026-03-05", text(history, R.id.input2_date));
        assertEquals("10:15:20", text(history, R.id.input2_time));
        ((EditText) history.findViewById(R.id.errand_edit)).setText("Kund i Kista");
        // After this toggle the edited trip is saved with type tjänst instead of privat.
        history.findViewById(R.id.toggle_edit_button1).performClick();

        // Moves the start one day past the unchanged stop day. Saving asks for confirmation, and
        // only after confirming does the start-after-stop error appear.
        pick(history, R.id.button_edit_start_date, 2026, 2, 6);
        assertEquals("2026-03-06", text(history, R.id.input2_date));
        history.findViewById(R.id.button_edit_save).performClick();
        confirm();
        assertEquals("Startdatum/tid är efter stopdatum/tid", message());

        // Stop day becomes equal to the new start day, and the stop time 12:05 lies after the
        // 10:15:20 start. The time picker sets seconds to 00.
        pick(history, R.id.button_edit_stop_date, 2026, 2, 6);
        history.findViewById(R.id.button_edit_stop_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12:05:00", text(history, R.id.input3_time));
        ((EditText) history.findViewById(R.id.edit_value_stop)).setText("");
        history.findViewById(R.id.button_edit_save).performClick();
        confirm();
        assertEquals("Kund i Kista", text(history, R.id.errand_edit));
        ((EditText) history.findViewById(R.id.edit_value_stop)).setText("180");
        history.findViewById(R.id.button_edit_save).performClick();
        confirm();
        // Idling lets the list be rebuilt after the save; the list view is then looked up again
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) history.findViewById(R.id.list);
        // The start keeps its time of day, moves to the picked day and now carries type tjänst.
        assertEquals("Ärende: Kund i Kista (tjänst)\nDatum: 2026-03-06 10:15:20", list.getAdapter().getItem(0));

        SQLiteDatabase db = driveLog();
        Cursor c = db.rawQuery("SELECT TimeStop, ValueStop FROM " + DBHelper.tableName + " WHERE ErrandName = ?", new String[] {"Kund i Kista"});
        c.moveToFirst();
        assertEquals("2026-03-06 12:05:00", c.getString(0));
        assertEquals(180, c.getInt(1));
        c.close();
        db.close();

        // Position 1 is the older Kontoret trip; erasing it also needs a confirmation.
        list.performItemClick(null, 1, 1);
        history.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Kontoret", text(history, R.id.errand_edit));
        history.findViewById(R.id.button_edit_erase).performClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) history.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kund i Kista", onlyTrip()[1]);
    }

    @Test
    public void exportWritesTheTripsOfTheChosenRangeAndSharesTheFile() throws Exception {
        // Reports external storage as mounted before the export writes its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Före starts before the range, and Efter ends after it. Första starts at the first second
        // of the from-day, and Sista ends at the last second of the to-day. Only a trip that lies
        // wholly inside the chosen days is exported.
        trip("Före", "tjänst", "2026-02-28 23:00:00", "2026-03-01 01:00:00", 10, 20);
        trip("Första", "tjänst", "2026-03-01 00:00:00", "2026-03-01 02:00:00", 20, 45);
        trip("Sista", "privat", "2026-03-31 22:00:00", "2026-03-31 23:59:59", 45, 60);
        trip("Efter", "tjänst", "2026-03-31 23:00:00", "2026-04-01 00:30:00", 60, 70);
        DriverJournalHistoryActivity history = Robolectric.buildActivity(DriverJournalHistoryActivity.class).setup().get();
        history.findViewById(R.id.export).performClick();
        history.getSupportFragmentManager().executePendingTransactions();

        Calendar now = new GregorianCalendar();
        // The export form opens on the current month: day 01 up to the month's last day, which
        // getActualMaximum gives as 28 to 31.
        String month = String.format("%04d-%02d-", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(month + "01", text(history, R.id.date_from));
        assertEquals(month + now.getActualMaximum(Calendar.DAY_OF_MONTH), text(history, R.id.date_to));

        pick(history, R.id.date_from, 2026, 2, 1);
        pick(history, R.id.date_to, 2026, 2, 31);
        assertEquals("2026-03-01", text(history, R.id.date_from));
        assertEquals("2026-03-31", text(history, R.id.date_to));
        history.findViewById(R.id.send).performClick();

        // The export is shared through a chooser that wraps an ACTION_SEND intent with type
        // application/csv and the file's Uri as its stream.
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/csv", send.getType());
        File csv = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The header has seven quoted fields and no trailing separator, while each row ends with a
        // semicolon. The total distance is stop minus start: 45 − 20 = 25 and 60 − 45 = 15. The
        // file is read as ISO-8859-1, so å and ä must be written in that encoding.
        assertEquals("\"Ärende/Resa\";\"Typ\";\"Startmätarställning\";\"Slutmätarställning\";\"Total sträcka\";\"Startdatum\";\"Slutdatum\"\n"
                + "\"Första\";\"tjänst\";\"20\";\"45\";\"25\";\"2026-03-01 00:00:00\";\"2026-03-01 02:00:00\";\n"
                + "\"Sista\";\"privat\";\"45\";\"60\";\"15\";\"2026-03-31 22:00:00\";\"2026-03-31 23:59:59\";\n",
                new String(Files.readAllBytes(csv.toPath()), "ISO-8859-1"));
    }

    @Test
    public void datePickersOfEditAndExportComeBackAfterRotation() {
        trip("Kund", "privat", "2026-03-05 10:15:20", "2026-03-05 11:00:00", 130, 180);
        ActivityController<DriverJournalHistoryActivity> screen = Robolectric.buildActivity(DriverJournalHistoryActivity.class).setup();
        ((ListView) screen.get().findViewById(R.id.list)).performItemClick(null, 0, 0);
        screen.get().getSupportFragmentManager().executePendingTransactions();
        screen.get().findViewById(R.id.button_edit_start_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating while the start-date picker is open must bring the picker back, still showing
        // the trip's start date: month index 2, day 5.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertEquals(Arrays.asList(2026, 2, 5), Arrays.asList(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth()));
        picker.dismiss();

        screen.get().findViewById(R.id.export).performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // The export's to-date picker must also survive recreation and keep the last day of the
        // current month.
        screen.get().findViewById(R.id.date_to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertEquals(new GregorianCalendar().getActualMaximum(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
    }

    @Test
    public void aboutShowsItsTextsAndOpensTheBrandsSite() {
        DriverJournalAboutActivity about = Robolectric.buildActivity(DriverJournalAboutActivity.class).setup().get();
        assertEquals("Om körjournalen", text(about, R.id.aboutHeader1));
        // The button id is spelt as in the layout; the click must start an ACTION_VIEW intent for
        // the brand's site.
        about.findViewById(R.id.webiste_button).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.finance-brand.example/", site.getData().toString());
    }

    @Test
    public void tabHostKeepsTabsAndPagesInStep() {
        // Background AsyncTasks are queued on a paused executor and never run, so only main-looper
        // work happens in this test.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("brand", "FLEET").putExtra("header", 0).putExtra("category", 11);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity host = screen.get();
        ActionBar bar = host.getSupportActionBar();
        // Four tabs, each titled through a custom TextView.
        assertEquals(4, bar.getTabCount());
        String[] titles = {"Ny Resa", "Historik", "Kampanjer", "Om"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) bar.getTabAt(i).getCustomView()).getText().toString());
        }
        ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
        // Selecting a tab moves the pager, and moving the pager selects the tab, so both
        // directions are checked.
        bar.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, bar.getSelectedNavigationIndex());

        // The trip is inserted after recreation, so the history page must read the database when
        // its tab is shown, not just when the activity was first built.
        screen.recreate();
        trip("Kontoret", "tjänst", "2026-03-02 08:00:00", "2026-03-02 09:00:00", 100, 130);
        screen.get().getSupportActionBar().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) screen.get().findViewById(R.id.list)).getAdapter().getCount());
    }
}
