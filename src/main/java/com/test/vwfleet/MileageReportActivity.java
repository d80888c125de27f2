/*
 * Builds a mileage report for the previous calendar month and posts it to a web service as XML. On
 * creation, saveTimeToReport fixes the reported year, the month and a text time window.
 * sumDutyKilometers then opens the local database, and lookupData adds up the distances of duty
 * trips whose stop time falls in that window, prefilling the duty field. When sendBtnClicked runs,
 * it checks both fields and the stored email and asks for a password. It then starts
 * SendMileageTask, which shows a progress dialog, runs sendMileage off the UI thread and finally
 * shows mResultString. mPassword must be set before the task starts, and mResultString is the only
 * path from the network call back to the UI.
 */
package com.test.vwfleet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MileageReportActivity extends ActionBarActivity{

    EditText outMileageTxt;
    ProgressDialog mProgressDialog;
    EditText dutyMileageTxt;
    SharedPreferences shared;
    private String mPassword = "";
    public static String DBName = DBHelper.DBName;
    public ArrayList<String> primary_key_arr = new ArrayList<String>();
    /**
     * Opened and closed by sumDutyKilometers; lookupData queries it only while it is open between
     * those two steps.
     */
    public SQLiteDatabase DB;
    private String tableName = DBHelper.tableName;
    TextView outMileageHeader;
    TextView dutyMileageHeader;
    /**
     * Set by saveTimeToReport to the reported year and the 1-based previous month, and sent as
     * Year and Month in the request.
     */
    String mYear = "";
    String mMonth = "";
    /**
     * Name of the reported month in the default locale, shown in the header.
     */
    String mMonthName = "";
    /**
     * Running total that lookupData adds to; it starts at 0 and is never reset, so it holds one
     * month's sum only because lookupData runs once per activity instance.
     */
    int dutyKilometers = 0;
    /* yyyy-MM-01 00:00:00 */
    String startReportTime = "";

    /* yyyy-MM-<last day> 23:59:59 */
    String stopReportTime = "";
    /**
     * Written by sendMileage on the worker thread and read by showResultDialog from onPostExecute,
     * which AsyncTask runs after the background work has finished.
     */
    String mResultString = "";

    // endpoint the mileage report is posted to
    private static final String SERVICE_URI =
            "https://api.service.example/FleetSupportAppServiceHandler.ashx";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        setContentView(R.layout.activity_main);

        // Clears the shared content frame and inflates the mileage view into it, so the ids looked
        // up below come from mileage_report_view.
        FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);
        frame.removeAllViews();
        frame.addView(getLayoutInflater().inflate(R.layout.mileage_report_view, frame, false));
        getSupportActionBar().setTitle(R.string.mileage_title);

        bindMenuButtons();

        outMileageHeader = (TextView) findViewById(R.id.outMileageHeader);
        outMileageHeader.setTypeface(m_fontType);

        outMileageTxt = (EditText) findViewById(R.id.outMileageTxt);

        dutyMileageHeader = (TextView) findViewById(R.id.dutyMileageHeader);
        dutyMileageHeader.setTypeface(m_fontType);

        dutyMileageTxt = (EditText) findViewById(R.id.dutyMileageTxt);

        // The stored UserEmail is read from this file.
        shared = getSharedPreferences("PrefsFile", MODE_PRIVATE);



        // This must run before sumDutyKilometers, because lookupData's query bounds come from
        // startReportTime and stopReportTime. It also sets mMonthName for the label below.
        saveTimeToReport();

        TextView mileageHeaderTxt = (TextView) findViewById(R.id.mileageView_header);
        mileageHeaderTxt.setTypeface(m_fontType);

        TextView mileageMonthTxt = (TextView) findViewById(R.id.mileageView_month);
        mileageMonthTxt.setText(mMonthName);
        mileageMonthTxt.setTypeface(m_fontType);


        sumDutyKilometers();

        // Prefills the duty field with the computed sum; the user can still edit it, and the
        // field's text at send time is what goes in the request.
        dutyMileageTxt.setText(String.valueOf(dutyKilometers));
		
		Log.i("MileageReport", "Message");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Besides the default back behaviour, explicitly reopens MainActivity.
        overridePendingTransition(R.anim.hold, R.anim.push_left_out);
        Intent intent = new Intent(MileageReportActivity.this, MainActivity.class);
        startActivity(intent);
    }

    // posts the mileage report and stores the server's answer in mResultString
    private void sendMileage(){

        // send request message
        try {
            // POST the message
            HttpClient httpclient = new DefaultHttpClient();
            // Called from SendMileageTask.doInBackground, so this blocking network work stays off
            // the UI thread.
            HttpPost httppost = new HttpPost(new URI(SERVICE_URI));
            // htmlEncode escapes characters such as &, < and quotes in user-entered text so the
            // text cannot break the XML; Year and Month are digits from saveTimeToReport and go in
            // unescaped.
            String xmlValue = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + "<MileageReportRequest xmlns=\"http://schema.service.example/FleetSupportAppService/MileageReportRequest.xsd\">\n" +
                    "<UserName>"+
                    TextUtils.htmlEncode(shared.getString("UserEmail", "Ingen epost hittades"))  +
                    "</UserName>\n" +
                    "<Password>"+
                    TextUtils.htmlEncode(mPassword)  +
                    "</Password>\n" +
                    "<Year>"+
                    mYear  +
                    "</Year>\n" +
                    "<Month>"+
                    mMonth +
                    "</Month>\n" +
                    "<OutgoingMileage>"+
                    TextUtils.htmlEncode(outMileageTxt.getText().toString()) +
                    "</OutgoingMileage>\n" +
                    "<MileageInDuty>" +

                    TextUtils.htmlEncode(dutyMileageTxt.getText().toString()) +
                    "</MileageInDuty>\n" +
                    "</MileageReportRequest>";

            // Sends the body as UTF-8, labelled text/xml.
            StringEntity params = new StringEntity(xmlValue, "UTF-8");
            params.setContentType("text/xml");
            // the request holds the password, so only note that it is sent
            Log.i("MileageReportActivity", "Sending mileage report");
            httppost.setEntity(params);

            // read the response
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity entity = response.getEntity();


            // Only HTTP 200 responses are parsed; any other status sets the generic connection
            // error message.
            if (response.getStatusLine().
                    getStatusCode() == HttpStatus.SC_OK) {

                    String xmlString = EntityUtils.toString(entity, "UTF-8");
                try {
                    // A 200 response without a ResultMessage element leaves mResultString empty,
                    // so the result dialog then shows no text.
                    mResultString = getResultMessage(xmlString) ;
                }catch (XmlPullParserException ex) {
                    ex.printStackTrace();
                    mResultString = "Kunde inte h\u00e4mta meddelande!";
                }

                } else {
                mResultString ="N\u00e5got gick fel, kolla din internet anslutning och f\u00f6rs\u00f6k igen, eller kontakta Fleet Support.";
                }
            httpclient.getConnectionManager().shutdown();


        }
        catch (URISyntaxException x) {
            // A bad URI and an I/O failure such as no network both report the same message as a
            // non-200 status.
            mResultString ="N\u00e5got gick fel, kolla din internet anslutning och f\u00f6rs\u00f6k igen, eller kontakta Fleet Support.";
            x.printStackTrace();
        }
        catch (IOException x) {
            mResultString ="N\u00e5got gick fel, kolla din internet anslutning och f\u00f6rs\u00f6k igen, eller kontakta Fleet Support.";
            x.printStackTrace();
        }

    }

    /**
     * Scans the response with a pull parser and returns the trimmed text of the last ResultMessage
     * element, or an empty string when none appears. content always holds the most recent text
     * event, so at the END_TAG of ResultMessage it is that element's text: <ResultMessage> Saved
     * </ResultMessage> gives "Saved".
     */
    public  String getResultMessage(String xmlString) throws IOException, XmlPullParserException{
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xrp = factory.newPullParser();
        InputStream is = new ByteArrayInputStream(xmlString.getBytes());
        String content = "";
        int eventtyp;
        xrp.setInput(is, "UTF-8");
        eventtyp = xrp.getEventType();
        String resultMessage = "";
        while (eventtyp != XmlPullParser.END_DOCUMENT) {
            if(eventtyp == XmlPullParser.START_DOCUMENT){
                // nothing to do at the start of the document
            }else if(eventtyp == XmlPullParser.START_TAG){
                System.out.println("Start tag "+xrp.getName());
            }else if(eventtyp == XmlPullParser.END_TAG){
                System.out.println("End tag "+xrp.getName());
                if(xrp.getName().equals("ResultMessage")){
                    resultMessage = content.trim();
                }

            }else if(eventtyp == XmlPullParser.TEXT){
                System.out.println("Text "+xrp.getText());
                content = xrp.getText();
            }
            // next() advances one event; reaching END_DOCUMENT ends the loop.
            eventtyp = xrp.next();
        }
        return resultMessage;
    }

    /**
     * Called from onPreExecute on the UI thread; the dialog is kept in mProgressDialog so
     * stopProgressDialog can dismiss the same instance.
     */
    public void startProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("V.g v\u00e4nta");
        mProgressDialog.show();
    }

    /**
     * Assumes startProgressDialog ran first. SendMileageTask pairs the two calls in onPreExecute
     * and onPostExecute.
     */
    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Shows whatever sendMileage left in mResultString; the button with a null listener just
     * closes the dialog.
     */
    public void showResultDialog() {
        AlertDialog.Builder resbuilder = new AlertDialog.Builder(this);
        resbuilder.setTitle("Resultat");
        resbuilder.setMessage(
                mResultString
        );
        resbuilder.setNegativeButton("Ok", null);
        resbuilder.create().show();
    }

    /**
     * Checks in order that the outgoing reading is filled in, that the duty kilometres are filled
     * in, and that a UserEmail is stored; the first failing check shows its own alert and nothing
     * is sent.
     */
    public void sendBtnClicked(View v) {
        // Alla f\u00e4lt ifyllda?
       if (outMileageTxt.getText().toString().equals("") || outMileageTxt.getText().toString() == null) {
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setMessage("Du m\u00e5ste ange utg\u00e5ende m\u00e4tarst\u00e4llning!");
           builder.setNegativeButton("Ok", null);
           builder.create().show();
       }else if (dutyMileageTxt.getText().toString().equals("") || dutyMileageTxt.getText().toString() == null) {
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setMessage("Du m\u00e5ste ange dina tj\u00e4nstekilometer!");
           builder.setNegativeButton("Ok", null);
           builder.create().show();
       }else {
           // F\u00e5 l\u00f6senord
           if (shared.getString("UserEmail", "").equals("")) {
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setMessage("Du m\u00e5ste ange dina uppgifter f\u00f6r att kunna kilometerrapportera!");
               builder.setNegativeButton("Ok", null);
               builder.create().show();
           } else {

               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               // The login layout shows the stored email as text and takes the password.
               final View aView = getLayoutInflater().inflate(R.layout.login_alert, null);

               TextView tv = (TextView) aView.findViewById(R.id.loginUserName);
               tv.setText(shared.getString("UserEmail", "Ingen epost hittades"));

               builder.setTitle("Logga in");
               builder.setView(aView);

               builder.setPositiveButton("Skicka", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {

                           EditText passwordTxt = (EditText) aView.findViewById(R.id.loginPassword);
                       // mPassword must be set here, before the task starts, because sendMileage
                       // reads it on the worker thread.
                       mPassword = passwordTxt.getText().toString();

                       InputMethodManager imm = (InputMethodManager)getSystemService(
                               Context.INPUT_METHOD_SERVICE);
                       // Hides the soft keyboard so it does not cover the progress and result
                       // dialogs.
                       imm.hideSoftInputFromWindow(passwordTxt.getWindowToken(), 0);

                       // A new task instance for each send, since an AsyncTask instance can
                       // execute only once.
                       new SendMileageTask().execute();
                   }
               });
               builder.setNegativeButton("Avbryt", null);
               builder.create().show();
           }
       }
    }

    /**
     * Runs the upload: the progress dialog on the UI thread, sendMileage on a worker thread, then
     * dismissal and the result dialog back on the UI thread.
     */
    private class SendMileageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            startProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            sendMileage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            stopProgressDialog();
            showResultDialog();

        }

    }

    /**
     * Opens the database, sums the duty kilometres and closes it in finally. On SQLiteException
     * the sum stays 0.
     */
    private void sumDutyKilometers() {
        try {

            // Creates an empty database if none exists; a missing table then makes the query in
            // lookupData throw SQLiteException, which is caught below.
            DB = openOrCreateDatabase(DBName, MODE_PRIVATE, null);

            lookupData();

        }catch (SQLiteException ex)
        {
            Log.e(getClass().getSimpleName(),
                    "Could not open the database");
        } finally {
            // The null check covers the case where openOrCreateDatabase threw before DB was ever
            // assigned.
            if (this.DB != null)
                this.DB.close();
        }
    }

    public void lookupData()
    {
        // The bounds are the text window from saveTimeToReport, and TimeStop is compared as text.
        // The check therefore matches by date only when TimeStop uses the same zero-padded
        // yyyy-MM-dd HH:mm:ss form. For February, a trip stopping at <year>-02-28 18:30:00 counts
        // and one stopping at <year>-03-01 00:00:00 does not.
        String[] args = {startReportTime, stopReportTime};
        Cursor c = DB.rawQuery( "SELECT ErrandName, Type, ValueStart, ValueStop, TimeStart, TimeStop FROM "
                + tableName + " WHERE TimeStop >= ? AND TimeStop <= ? ORDER BY TimeStop ASC", args);
        c.moveToFirst();

        if (c != null ) {
            // moveToFirst returns false for an empty result, so a month with no trips leaves
            // dutyKilometers unchanged.
            if  (c.moveToFirst()) {
                do {

                    String type = c.getString(c.getColumnIndex("Type"));

                        // Only rows typed as duty trips count; every other type is skipped.
                        if (type.equals("tj\u00e4nst")) {
                   String value_start = c.getString(c.getColumnIndex("ValueStart"));
                    String value_stop = c.getString(c.getColumnIndex("ValueStop"));


                     // Both readings must be integer text; Integer.parseInt throws
                     // NumberFormatException otherwise, and sumDutyKilometers catches only
                     // SQLiteException.
                     int valStart = Integer.parseInt(value_start);
                     int valStop = Integer.parseInt(value_stop);

                        // Distance is stop reading minus start reading: 12000 and 12045 add 45 to
                        // the total.
                        int totKM = valStop - valStart;
                    Log.w(getClass().getSimpleName(),String.valueOf(totKM));
                    dutyKilometers += totKM;
                    }

                }while (c.moveToNext());
            }

            c.close();
        }
    }

    /**
     * Works out the previous month in the device's time zone. Calendar.MONTH is zero-based, so its
     * value for the current month equals the 1-based number of the previous month. Run in March,
     * month is 2, and the window is <year>-02-01 00:00:00 to <year>-02-28 23:59:59 (or 29 in a
     * leap year).
     */
    void saveTimeToReport() {


        // The device's own zone, with its daylight saving rules
        TimeZone zone = TimeZone.getDefault();

        Calendar calendar = new GregorianCalendar(zone);


                  int year = calendar.get(Calendar.YEAR);
                  int month  = calendar.get(Calendar.MONTH);


            // get maximum days in the reported (previous) month
            Calendar reportedMonth = (Calendar) calendar.clone();
            // The clone is moved back one month only to read that month's length; in January it
            // lands on December of the previous year, giving 31.
            reportedMonth.add(Calendar.MONTH, -1);
            int monthMaxDays = reportedMonth.getActualMaximum(Calendar. DATE);
                        Log.w("MileageReportActivity", "monthMaxDays: " + String.valueOf(monthMaxDays));
            // get the day of the current month
            int monthDay = calendar.get(Calendar.DAY_OF_MONTH);


        Log.w("MileageReportActivity", "monthDay: " + String.valueOf(monthDay));

                  mYear = String.valueOf(year);
            mMonth = String.valueOf(month);

            // Calendar.MONTH is 0 in January, which is no valid month number, so it becomes 12 and
            // the year goes back by one. Run in January, the window is all of December of the
            // previous year.
            if (month == 0) {  // January: report December
                month=12;
                year--;  //last year
            }

            String month_formatted;
            // Zero-pads single-digit months so the bounds compare correctly as text; 2 becomes
            // "02".
            if (month < 10) {
                month_formatted = "0"+String.valueOf(month);
            }else {
                month_formatted = String.valueOf(month);
            }

        // Replaces the values assigned earlier with the ones adjusted for January.
        mYear = String.valueOf(year);
        mMonth = String.valueOf(month);
        mMonthName = getMonthName(month);
            startReportTime = String.valueOf(year) + "-"+ month_formatted +"-01 00:00:00";
            // The end day is the reported month's actual length, and 23:59:59 brings the whole
            // last day inside the inclusive upper bound.
            stopReportTime = String.valueOf(year) + "-" + month_formatted + "-" + String.valueOf(monthMaxDays)+ " 23:59:59";




    }

    /**
     * month is 1-based (1 to 12) while getMonths is 0-based, hence month-1; names follow the
     * default locale, so 2 gives "February" in an English locale.
     */
    private String getMonthName(int month)
    {
        return new DateFormatSymbols().getMonths()[month-1];
    }

}
