package com.test.vwfleet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ReportServer;
import stubs.StandIns;

/** The mileage report of last month, sent to the report service. */
@RunWith(RobolectricTestRunner.class)
public class MileageReportTest {

    /**
     * One month before now, set in setUp; every expected date and month below is derived from it.
     */
    private Calendar lastMonth;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StandIns.start();
        lastMonth = new GregorianCalendar();
        // Calendar.add also rolls the year back from January, and it clamps the day, so the 31st
        // of a month can land on the 28th or 29th.
        lastMonth.add(Calendar.MONTH, -1);
    }

    /**
     * Builds a noon timestamp on the given day; MONTH is zero-based, hence +1, so month index 2
     * with day 1 gives "-03-01 12:00:00" after the year.
     */
    private static String day(Calendar month, int day) {
        return String.format("%04d-%02d-%02d 12:00:00", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Calls the send click handler directly with content_frame as its View argument instead of
     * clicking a button.
     */
    private static void send(MileageReportActivity activity) {
        activity.sendBtnClicked(activity.findViewById(R.id.content_frame));
    }

    @Test
    public void lastMonthsDutyKilometresAreCheckedAndReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The table is created and filled before the activity is built, so the activity finds the
        // trips when it loads at setup().
        SQLiteDatabase db = context.openOrCreateDatabase(DBHelper.DBName, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE " + DBHelper.tableName + " (Counter INTEGER PRIMARY KEY, Type VARCHAR, ErrandName VARCHAR,"
                + " TimeStart DATETIME, TimeStop DATETIME, ValueStart INT, ValueStop INT)");
        Calendar thisMonth = (Calendar) lastMonth.clone();
        thisMonth.add(Calendar.MONTH, 1);
        // Only last month's duty ("tjänst") trips count: 12150-12000 = 150 plus 12230-12200 = 30
        // gives 180. The private trip (50) and this month's duty trip (270) are left out.
        Object[][] trips = {
                {"tjänst", day(lastMonth, 1), 12000, 12150}, {"privat", day(lastMonth, 2), 12150, 12200},
                {"tjänst", day(lastMonth, 28), 12200, 12230}, {"tjänst", day(thisMonth, 1), 12230, 12500}};
        for (Object[] trip : trips) {
            // Start and stop time get the same timestamp, and the errand name is fixed, because
            // only type, date and readings matter here.
            db.execSQL("INSERT INTO " + DBHelper.tableName + " VALUES (null, ?, ?, ?, ?, ?, ?)",
                    new Object[] {trip[0], "Kund", trip[1], trip[1], trip[2], trip[3]});
        }
        db.close();

        MileageReportActivity activity = Robolectric.buildActivity(MileageReportActivity.class).setup().get();
        // The label is the default locale's full month name at last month's zero-based index.
        assertEquals(new DateFormatSymbols().getMonths()[lastMonth.get(Calendar.MONTH)],
                ((TextView) activity.findViewById(R.id.mileageView_month)).getText().toString());
        EditText duty = (EditText) activity.findViewById(R.id.dutyMileageTxt);
        assertEquals("180", duty.getText().toString());

        // The outgoing mileage is still empty, so its alert comes first. The checks then fail in
        // order: outgoing mileage, duty kilometres, then the stored user data.
        send(activity);
        assertEquals("Du måste ange utgående mätarställning!", message(ShadowAlertDialog.getLatestAlertDialog()));
        ((EditText) activity.findViewById(R.id.outMileageTxt)).setText("12500");
        duty.setText("");
        send(activity);
        assertEquals("Du måste ange dina tjänstekilometer!", message(ShadowAlertDialog.getLatestAlertDialog()));
        duty.setText("180");
        send(activity);
        assertEquals("Du måste ange dina uppgifter för att kunna kilometerrapportera!", message(ShadowAlertDialog.getLatestAlertDialog()));

        // With an e-mail stored, send opens the login dialog pre-filled with it instead of the
        // missing-data alert.
        context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().putString("UserEmail", "anna@foretag.example").commit();
        send(activity);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("anna@foretag.example", ((TextView) login.findViewById(R.id.loginUserName)).getText().toString());
        ((EditText) login.findViewById(R.id.loginPassword)).setText("hemligt");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the login, so the reply's alert exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The reply echoes Year and Month as the activity sent them, so the month is expected
        // without zero padding, for example index 2 gives "-3".
        String month = lastMonth.get(Calendar.YEAR) + "-" + (lastMonth.get(Calendar.MONTH) + 1);
        assertEquals("Kilometerrapporten för " + month + " med 180 tjänstekilometer är mottagen.",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("12500", ReportServer.reports.get(ReportServer.reports.size() - 1).get("OutgoingMileage"));

        // With the report server down, the send must end in an error alert. finally restarts the
        // static server so later tests find it running.
        ReportServer.stop();
        try {
            send(activity);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Något gick fel"));
        } finally {
            ReportServer.start();
        }
    }

    @Test
    public void reportWindowIsTheWholePreviousMonth() {
        MileageReportActivity activity = Robolectric.buildActivity(MileageReportActivity.class).setup().get();
        String month = String.format("%04d-%02d-", lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1);
        // The window runs from the first day at 00:00:00 to the last day at 23:59:59.
        // getActualMaximum gives 28 to 31, always two digits, so the stop day needs no padding.
        assertEquals(month + "01 00:00:00", activity.startReportTime);
        assertEquals(month + lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + " 23:59:59", activity.stopReportTime);
    }

    @Test
    public void resultMessageIsReadFromTheReply() throws Exception {
        MileageReportActivity activity = Robolectric.buildActivity(MileageReportActivity.class).setup().get();
        // A reply whose root holds no ResultMessage is expected to give an empty message.
        assertEquals("", activity.getResultMessage("<r><Status>1</Status></r>"));
    }
}
