/*
 * Lets the user edit or delete one trip row in a local SQLite table, picked by the "pk" argument.
 * onCreateView loads the row into fields through displayResultList and lookupData.
 * dateTimeSplitter then cuts the start and stop timestamps into year, month, day, hour, minute and
 * second strings, and the view fills its inputs from these fields. Each date or time button stores
 * which value it edits in date_selector and opens DataPickerFragment, whose pickers start from the
 * split parts and report back to shared listeners that rewrite those parts and the shown text.
 * Saving rebuilds both timestamps from the shown text, rejects a start after the stop, reads the
 * edit fields and runs an UPDATE; erasing runs a DELETE, and both then pop the back stack.
 */
package com.lorsania.driverJournalLib;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.test.vwfleet.DBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The save and erase buttons use this class's own onClick, which tells them apart by comparing the
 * clicked view with btn_save and btn_erase; every other control gets its own anonymous listener.
 */
public class EditPostFragment extends Fragment implements View.OnClickListener{
    /**
     * The four dialog ids travel to DataPickerFragment in its "id" argument and decide both which
     * picker it builds and which split parts seed it.
     */
    static final int START_DATE_DIALOG_ID = 0;
    static final int START_TIME_DIALOG_ID = 1;
    static final int STOP_DATE_DIALOG_ID = 2;
    static final int STOP_TIME_DIALOG_ID = 3;
    public static String DBName = DBHelper.DBName;
    /**
     * Opened and closed again inside each database method, so this reference is only usable within
     * those try blocks.
     */
    public SQLiteDatabase DB;
    public String DBPath;
    /**
     * Counter value of the row being edited, taken from the "pk" argument (0 when absent) and
     * concatenated into the SELECT, UPDATE and DELETE statements.
     */
    public int pk;
    private static final CharSequence[] split_date_stop = null;
    public ArrayList<String> primary_key_arr = new ArrayList<>();
    private ArrayList<String> results = new ArrayList<>();
    private String tableName = DBHelper.tableName;
    /**
     * The split fields hold the text parts of the start and stop timestamps; the picker listeners
     * overwrite them with zero-padded values, and the update*Display methods and
     * DataPickerFragment read them.
     */
    public String split_start_date;
    public String split_start_time;
    public String split_start_year;
    public String split_start_month;
    public String split_start_day;
    public String split_start_hour;
    public String split_start_min;
    public String split_start_sec;
    public String split_stop_date;
    public String split_stop_time;
    public String split_stop_year;
    public String split_stop_month;
    public String split_stop_day;
    public String split_stop_hour;
    public String split_stop_min;
    public String split_stop_sec;
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView mDateDisplay;
    /**
     * Set by each picker button just before its dialog opens, because both date dialogs share
     * mDateSetListener and both time dialogs share mTimeSetListener; the listeners use it to
     * decide whether start or stop fields change.
     */
    public String date_selector = "";
    private View rootView;
    private Button btn_save;
    private Button btn_erase;
    private AlertDialog alertDialog;
    public int[] PK_array;
    /**
     * Holds "tjänst" or "privat"; loaded from the row and switched by the two toggle buttons.
     */
    public String type;
    public String errand;
    /**
     * Timestamps in "yyyy-MM-dd HH:mm:ss" form; loaded from the row, then rebuilt from the shown
     * text by dateTimeConcat before a save.
     */
    public String date_start;
    public String date_stop;
    public int value_start;
    public int value_stop;
    /**
     * Set by fetchNewData just before the UPDATE and bound as its Type and ErrandName parameters.
     */
    public String errand_name;
    public String errand_type;
    /**
     * Passed to every ViewFixer call; the value "FLEET" also decides whether the action bar shows
     * a title or is hidden.
     */
    protected String brand;
    /**
     * Drawable resource id used as the logo background in fixImage.
     */
    protected int header;


    /**
     * Expects a row with Counter equal to pk, since type, errand and the date strings are only
     * assigned from that row, and the later equals and split calls read them. displayResultList
     * must run before dateTimeSplitter and before the type check for the same reason.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Requires arguments to be set; missing keys fall back to an empty brand and to 0 for
        // header and pk.
        Bundle arguments = getArguments();
        brand = arguments.getString("brand", "");
        header = arguments.getInt("header", 0);
        pk = arguments.getInt("pk",0);
        rootView = inflater.inflate(R.layout.layout_edit, container, false);
        // Declared final so the anonymous toggle listeners can restyle both buttons.
        final Button toggle1 = (Button) rootView.findViewById(R.id.toggle_edit_button1);
        final Button toggle2 = (Button) rootView.findViewById(R.id.toggle_edit_button2);
        ViewFixer.fixTextView(rootView.findViewById(R.id.edit_title), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixTextView(rootView.findViewById(R.id.title_value_start_edit), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixTextView(rootView.findViewById(R.id.title_value_stop_edit), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixTextView(rootView.findViewById(R.id.title_name_edit), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixTextView(rootView.findViewById(R.id.change_type), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixEditText(rootView.findViewById(R.id.errand_edit), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixEditText(rootView.findViewById(R.id.edit_value_start), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixEditText(rootView.findViewById(R.id.edit_value_stop), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixTextView(rootView.findViewById(R.id.input3_date), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixTextView(rootView.findViewById(R.id.input3_time), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixTextView(rootView.findViewById(R.id.input2_date), brand, "normal", getActivity().getAssets(), getActivity());
        ViewFixer.fixTextView(rootView.findViewById(R.id.input2_time), brand, "normal", getActivity().getAssets(), getActivity());

        // Selecting "tjänst" styles toggle1 white on black and toggle2 black on white, marking the
        // chosen type.
        toggle1.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Only switch when the type actually changes
                if (!type.equals("tjänst")){
                    type = "tjänst";
                    toggle1.setTextColor(Color.WHITE);
                    toggle1.setBackgroundResource(R.drawable.black_button);
                    toggle2.setTextColor(Color.BLACK);
                    toggle2.setBackgroundResource(R.drawable.white_button);
                }
            }
        });
        // The check is against "tjänst", so any other stored type already counts as "privat" here
        // and the click does nothing.
        toggle2.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Only switch when the type actually changes
                if (type.equals("tjänst")){
                    type = "privat";
                    toggle1.setTextColor(Color.BLACK);
                    toggle1.setBackgroundResource(R.drawable.white_button);
                    toggle2.setTextColor(Color.WHITE);
                    toggle2.setBackgroundResource(R.drawable.black_button);
                }
            }
        });
        displayResultList();
        dateTimeSplitter();
        // Only the "privat" case restyles the toggles at start; any other type keeps the styling
        // the layout begins with.
        if (type.equals("privat")){
                    toggle1.setTextColor(Color.BLACK);
                    toggle1.setBackgroundResource(R.drawable.white_button);
                    toggle2.setTextColor(Color.WHITE);
                    toggle2.setBackgroundResource(R.drawable.black_button);
                }
        TextView tv = (TextView) rootView.findViewById(R.id.edit_title);
        tv.setText("Ärende " + errand + " (" + type + ")");

        // For the "FLEET" brand the action bar carries the same title as the text view; every
        // other brand hides the action bar.
        if (brand.equals("FLEET")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Ärende " + errand + " (" + type + ")");
        }
        else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }

        final EditText edittext_errand_name = (EditText) rootView.findViewById(R.id.errand_edit);
        final EditText edittext_value_start = (EditText) rootView.findViewById(R.id.edit_value_start);
        final EditText edittext_value_stop = (EditText) rootView.findViewById(R.id.edit_value_stop);
        edittext_errand_name.setText(errand);
        // Concatenating with "" turns the int into its decimal text, so 1200 becomes "1200" in the
        // input.
        String valueStart = value_start + "";
        edittext_value_start.setText(valueStart);
        String valueStop = value_stop + "";
        edittext_value_stop.setText(valueStop);
        final TextView tv_date_start = (TextView) rootView.findViewById(R.id.input2_date);
        final TextView tv_time_start = (TextView) rootView.findViewById(R.id.input2_time);
        final TextView tv_date_stop = (TextView) rootView.findViewById(R.id.input3_date);
        final TextView tv_time_stop = (TextView) rootView.findViewById(R.id.input3_time);
        // Splitting on the single space gives the date part at index 0 and the time part at index
        // 1, e.g. "... 08:30:00" puts "08:30:00" in the time view. These local arrays hide the
        // fields of the same names.
        String[] split_start_date = TextUtils.split(date_start, " ");
        tv_date_start.setText(split_start_date[0]);
        tv_time_start.setText(split_start_date[1]);
        String[] split_stop_date = TextUtils.split(date_stop, " ");
        tv_date_stop.setText(split_stop_date[0]);
        tv_time_stop.setText(split_stop_date[1]);

        Button btn_start_date = (Button) rootView.findViewById(R.id.button_edit_start_date);
        Button btn_start_time = (Button) rootView.findViewById(R.id.button_edit_start_time);
        Button btn_stop_date = (Button) rootView.findViewById(R.id.button_edit_stop_date);
        Button btn_stop_time = (Button) rootView.findViewById(R.id.button_edit_stop_time);

        // Each picker button records its selector before showDialog, so the shared listener later
        // writes to the right half of the trip.
        btn_start_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                date_selector = "start_date";
                showDialog(START_DATE_DIALOG_ID);
            }

        });
        btn_start_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                date_selector = "start_time";
                showDialog(START_TIME_DIALOG_ID);
            }

        });
        btn_stop_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                date_selector = "stop_date";
                showDialog(STOP_DATE_DIALOG_ID);
            }

        });
        btn_stop_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                date_selector = "stop_time";
                showDialog(STOP_TIME_DIALOG_ID);
            }

        });

        // Both buttons route to this fragment's onClick rather than to anonymous listeners.
        btn_save = (Button) rootView.findViewById(R.id.button_edit_save);
        btn_save.setOnClickListener(this);
        btn_erase = (Button) rootView.findViewById(R.id.button_edit_erase);
        btn_erase.setOnClickListener(this);

        // A key-down of Enter clears focus and hides the keyboard and returns true to consume the
        // key; any other key or action returns false and goes on to normal handling.
        edittext_errand_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    edittext_errand_name.clearFocus();
                    InputMethodManager mgr =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(edittext_errand_name.getWindowToken(), 0);
                    consumed = true;
                }
                return consumed;
            }
        });
        // Drops focus from the name input and asks the keyboard to hide when the view is first
        // built.
        edittext_errand_name.clearFocus();
        InputMethodManager mgr =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(edittext_errand_name.getWindowToken(), 0);

        // Both helpers look up views inside rootView, so they must run after the inflate above.
        fixImage();
        fixButton();

        return rootView;
    }
    /**
     * Sets the header drawable as the logo background, then lets ImageHeaderSizeFixer size the
     * view from the default display, the resources and the same drawable id.
     */
    protected void fixImage() {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.edit_logo);
        imageView.setBackgroundResource(header);
        ImageHeaderSizeFixer.fixImageSize(getActivity().getWindowManager().getDefaultDisplay(), getResources(), header, imageView);
    }

    /**
     * The two toggles pass true as the last argument and the four picker buttons and save pass
     * false; erase goes through fixSecondaryButton instead.
     */
    protected void fixButton(){
        ViewFixer.fixButton(rootView.findViewById(R.id.button_edit_start_date), brand, getActivity().getAssets(), false);
        ViewFixer.fixButton(rootView.findViewById(R.id.button_edit_start_time), brand, getActivity().getAssets(), false);
        ViewFixer.fixButton(rootView.findViewById(R.id.button_edit_stop_date), brand, getActivity().getAssets(), false);
        ViewFixer.fixButton(rootView.findViewById(R.id.button_edit_stop_time), brand, getActivity().getAssets(), false);
        ViewFixer.fixButton(rootView.findViewById(R.id.button_edit_save), brand, getActivity().getAssets(), false);
        ViewFixer.fixButton(rootView.findViewById(R.id.toggle_edit_button1), brand, getActivity().getAssets(), true);
        ViewFixer.fixButton(rootView.findViewById(R.id.toggle_edit_button2), brand, getActivity().getAssets(), true);
        ViewFixer.fixSecondaryButton(rootView.findViewById(R.id.button_edit_erase), brand, getActivity().getAssets());
    }

    /**
     * Opens the database, reads the row, and closes it in finally whether or not the read failed.
     * A SQLiteException is only logged, which leaves the row fields unset.
     */
    private void displayResultList()
    {
        try
        {
            DB = getActivity().openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
            lookupData();
        }
        catch(SQLiteException se)
        {
            Log.e(getClass().getSimpleName(), "Could not create or Open the database");
        }
        finally {
            if (DB != null)
                DB.close();
        }
    }

    /**
     * Selects by Counter, which createTable declares INTEGER PRIMARY KEY, so at most one row comes
     * back and the fields hold its values; with no match the loop body never runs.
     */
    public void lookupData()
    {
        Cursor c = DB.rawQuery("SELECT Counter, Type, ErrandName, TimeStart, TimeStop," +
                " ValueStart, ValueStop FROM "+ tableName + " where Counter = "+pk , null);

        // Room for 100 counters; the index starts at 1, so slot 0 stays 0 and the first row lands
        // in slot 1.
        PK_array = new int[100];
        if (c != null)
        {
            int index = 1;
            if (c.moveToFirst()) {
                do{
                    type = c.getString(c.getColumnIndex("Type"));
                    errand = c.getString(c.getColumnIndex("ErrandName"));
                    value_start = c.getInt(c.getColumnIndex("ValueStart"));
                    value_stop = c.getInt(c.getColumnIndex("ValueStop"));
                    date_start = c.getString(c.getColumnIndex("TimeStart"));
                    date_stop = c.getString(c.getColumnIndex("TimeStop"));
                    // Adds one summary line per row in the form "Ärende: name (type)", a line
                    // break, then "Datum: " and the start timestamp.
                    results.add("Ärende: "+errand + " (" + type + ")" + "\n" +"Datum: "+date_start);
                    int counter = c.getInt(c.getColumnIndex("Counter"));
                    PK_array[index] = counter;
                    index++;
                } while(c.moveToNext());
            }
            // The cursor is closed here, before displayResultList closes the database in its
            // finally block.
            c.close();
        }
    }

    /**
     * Joins the start year, month and day with "-", so parts "03" and "05" after the year show as
     * "year-03-05".
     */
    private void updateStartDisplay_date() {
        TextView tv_date_start = (TextView) rootView.findViewById(R.id.input2_date);
        tv_date_start.setText(new StringBuilder()
                .append(split_start_year).append("-")
                .append(split_start_month).append("-")
                .append(split_start_day).append(""));
    }
    /**
     * Joins hour, minute and second with ":"; the time picker never changes the seconds, so the
     * seconds loaded from the row stay in place.
     */
    private void updateStartDisplay_time() {
        TextView tv_time_start = (TextView) rootView.findViewById(R.id.input2_time);
        tv_time_start.setText(new StringBuilder()
                .append(split_start_hour).append(":")
                .append(split_start_min).append(":")
                .append(split_start_sec));
    }


    private void updateStopDisplay_date() {
        TextView tv_date_stop = (TextView) rootView.findViewById(R.id.input3_date);
        tv_date_stop.setText(new StringBuilder()
                .append(split_stop_year).append("-")
                .append(split_stop_month).append("-")
                .append(split_stop_day).append(""));
    }

    private void updateStopDisplay_time() {
        TextView tv_time_stop = (TextView) rootView.findViewById(R.id.input3_time);
        tv_time_stop.setText(new StringBuilder()
                .append(split_stop_hour).append(":")
                .append(split_stop_min).append(":")
                .append(split_stop_sec));
    }

    /**
     * Expects each timestamp as a date and a time separated by a space, the date split by "-" into
     * three parts and the time by ":" into three parts; fewer parts throw
     * ArrayIndexOutOfBoundsException. For example, "08:30:00" gives hour "08", minute "30" and
     * second "00".
     */
    public void dateTimeSplitter(){
        String[] split_start_date_string = TextUtils.split(date_start, " ");
        split_start_date = split_start_date_string[0];
        split_start_time = split_start_date_string[1];
        String[] split_start_date_temp = TextUtils.split(split_start_date, "-");
        split_start_year = split_start_date_temp[0];
        split_start_month = split_start_date_temp[1];
        split_start_day = split_start_date_temp[2];
        String[] split_start_time_temp = TextUtils.split(split_start_time, ":");
        split_start_hour = split_start_time_temp[0];
        split_start_min = split_start_time_temp[1];
        split_start_sec = split_start_time_temp[2];
        String[] split_stop_date_string = TextUtils.split(date_stop, " ");
        split_stop_date = split_stop_date_string[0];
        split_stop_time = split_stop_date_string[1];
        String[] split_stop_date_temp = TextUtils.split(split_stop_date, "-");
        split_stop_year = split_stop_date_temp[0];
        split_stop_month = split_stop_date_temp[1];
        split_stop_day = split_stop_date_temp[2];
        String[] split_stop_time_temp = TextUtils.split(split_stop_time, ":");
        split_stop_hour = split_stop_time_temp[0];
        split_stop_min = split_stop_time_temp[1];
        split_stop_sec = split_stop_time_temp[2];
    }

    /**
     * Reads the shown text rather than the split fields, so the save uses exactly what the user
     * sees; the space between the parts matches the "yyyy-MM-dd HH:mm:ss" pattern parsed in
     * onClick.
     */
    public void dateTimeConcat(){
        final TextView tv_date_start = (TextView) rootView.findViewById(R.id.input2_date);
        final TextView tv_time_start = (TextView) rootView.findViewById(R.id.input2_time);
        final TextView tv_date_stop = (TextView) rootView.findViewById(R.id.input3_date);
        final TextView tv_time_stop = (TextView) rootView.findViewById(R.id.input3_time);
        date_start = tv_date_start.getText().toString() + " " + tv_time_start.getText().toString();
        date_stop = tv_date_stop.getText().toString() + " " + tv_time_stop.getText().toString();
    }

    /**
     * Builds a confirmation dialog for whichever of the two buttons was clicked and shows it at
     * the end.
     */
    @Override
    public void onClick(View view){
        if(view == btn_save){
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Spara");
            alertDialog.setMessage("Vill du spara ändringar?");
            alertDialog.setButton("Spara", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The pattern matches the form dateTimeConcat builds. Text that does not parse
                    // raises ParseException, which is printed and ends the handler without saving
                    // or leaving the screen.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final AlertDialog errorDialog = new AlertDialog.Builder(getActivity()).create();
                    Date dstart, dstop;
                    try{
                        dateTimeConcat();
                        dstart = sdf.parse(date_start);
                        dstop = sdf.parse(date_stop);
                        // Only a start strictly after the stop is rejected; equal start and stop
                        // times pass and are saved.
                        if (dstart.after(dstop)){
                            errorDialog.setMessage("Startdatum/tid är efter stopdatum/tid");
                            errorDialog.setTitle("Det blev visst fel");

                            errorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            }
                                        });
                            errorDialog.show();
                        }
                        else{
                            // fetchNewData parses both value inputs; an empty or non-numeric input
                            // throws NumberFormatException, which the catch below takes, so the
                            // toast and the navigation are skipped and nothing is written.
                            fetchNewData();
                            Toast.makeText(getActivity().getApplicationContext(), "Ändringarna är sparade.", Toast.LENGTH_SHORT).show();
                            GoToListViewTab();
                        }
                    } catch (ParseException | NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            });
            // Cancelling writes nothing and still returns to the previous screen.
            alertDialog.setButton2("Avbryt", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getActivity().getApplicationContext(), "Ändringarna sparades ej.", Toast.LENGTH_SHORT).show();
                    GoToListViewTab();
                }
            });
        }
        else if(view == btn_erase){
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Radera");
            alertDialog.setMessage("Vill du radera denna resa?");
            // Confirming deletes the row, shows a toast and returns to the previous screen.
            alertDialog.setButton("Radera", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteFromDatabase();
                    Toast.makeText(getActivity().getApplicationContext(), "Ärendet är raderat.", Toast.LENGTH_SHORT).show();
                    GoToListViewTab();
                }
            });
            alertDialog.setButton2("Avbryt", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getActivity().getApplicationContext(), "Ärendet raderades ej.", Toast.LENGTH_SHORT).show();
                    GoToListViewTab();
                }
            });
        }
        // Shown for both the save and the erase branch.
        alertDialog.show();
    }

    /**
     * Copies the type chosen with the toggles, reads the name and both meter values from the
     * inputs, then writes them. If the start value fails to parse, the stop value is not read and
     * SaveToDatabase is not called.
     */
    public void fetchNewData(){
        errand_type = type;
        EditText edittext_errand_name = (EditText) rootView.findViewById(R.id.errand_edit);
        EditText edittext_value_start = (EditText) rootView.findViewById(R.id.edit_value_start);
        EditText edittext_value_stop = (EditText) rootView.findViewById(R.id.edit_value_stop);

        errand_name = edittext_errand_name.getText().toString();
        value_start = Integer.parseInt(edittext_value_start.getText().toString());
        value_stop = Integer.parseInt(edittext_value_stop.getText().toString());
        SaveToDatabase();
    }

    /**
     * createTable runs first so the UPDATE finds a table even on a new database; an UPDATE that
     * matches no Counter changes nothing and raises no error.
     */
    private void SaveToDatabase() {
        try {
            DB = getActivity().openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
            createTable();
            updateData();
        } catch (SQLiteException se) {
            Log.e(getClass().getSimpleName(), "Could not create or Open the database");
        } finally {
            if (DB != null)
                DB.close();
        }
    }
    /**
     * Same open, create and close pattern as SaveToDatabase, with a DELETE of the pk row in the
     * middle.
     */
    private void deleteFromDatabase() {
        try {
            DB = getActivity().openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
            createTable();
            DeleteDataRow();
        } catch (SQLiteException se) {
            Log.e(getClass().getSimpleName(), "Could not create or Open the database");
        } finally {
            if (DB != null)
                DB.close();
        }
    }

    /**
     * IF NOT EXISTS makes this a no-op when the table is already there, so it can run before every
     * write.
     */
    private void createTable(){
        DB.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (Counter INTEGER PRIMARY KEY, Type VARCHAR, ErrandName VARCHAR, "
                + "TimeStart DATETIME, TimeStop DATETIME, ValueStart INT, ValueStop INT);");
    }

    /**
     * The six ? placeholders take the array values in order, matching the column list Type,
     * ErrandName, TimeStart, TimeStop, ValueStart, ValueStop; only pk is concatenated into the SQL
     * text.
     */
    private void updateData(){
        DB.execSQL("UPDATE " + tableName + " SET " +
                "Type=?, ErrandName=?, TimeStart=?, TimeStop=?, ValueStart=?, ValueStop=? WHERE Counter =" + pk,
                new Object[]{errand_type, errand_name, date_start, date_stop, value_start, value_stop});
    }
    /**
     * Removes the row whose Counter equals pk; with no match nothing is deleted.
     */
    private void DeleteDataRow(){
        DB.execSQL("DELETE FROM " + tableName + " WHERE Counter=" + pk +";");
    }
    /**
     * Pops the back stack at once, returning to the fragment that was shown before this one.
     */
    private void GoToListViewTab(){
        getFragmentManager().popBackStackImmediate();
    }


    /**
     * Passes the dialog id as an argument and sets this fragment as target, which is how
     * DataPickerFragment reaches the split parts and the two listeners; all picker dialogs share
     * the tag "dialog".
     */
    void showDialog(int id) {
        DialogFragment newFragment = new DataPickerFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        newFragment.setArguments(args);
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), "dialog");
    }
    /**
     * Static, so the fragment manager can build it again after a rotation. It reads the split parts
     * and listeners of the edit fragment that showDialog sets as its target.
     */
    public static class DataPickerFragment extends DialogFragment {
        /**
         * Subtracts 1 from the stored month because DatePickerDialog counts months from zero, so
         * "03" opens on index 2; trim lets padded parts parse. The time pickers open in 24-hour
         * mode, and an unknown id returns null.
         */
        @Override
        public Dialog onCreateDialog(Bundle SavedInstance) {
            EditPostFragment edit = (EditPostFragment) getTargetFragment();
            Bundle arg = getArguments();
            int id = arg.getInt("id");
            switch (id) {
                case START_DATE_DIALOG_ID:
                    return new DatePickerDialog(getActivity(),
                            edit.mDateSetListener,
                            Integer.parseInt(edit.split_start_year.trim()),
                            Integer.parseInt(edit.split_start_month.trim())-1,
                            Integer.parseInt(edit.split_start_day.trim()));
                case START_TIME_DIALOG_ID:
                    return new TimePickerDialog(getActivity(),
                            edit.mTimeSetListener,
                            Integer.parseInt(edit.split_start_hour.trim()),
                            Integer.parseInt(edit.split_start_min.trim()), true);
                case STOP_DATE_DIALOG_ID:
                    return new DatePickerDialog(getActivity(),
                            edit.mDateSetListener,
                            Integer.parseInt(edit.split_stop_year.trim()),
                            Integer.parseInt(edit.split_stop_month.trim())-1,
                            Integer.parseInt(edit.split_stop_day.trim()));
                case STOP_TIME_DIALOG_ID:
                    return new TimePickerDialog(getActivity(),
                            edit.mTimeSetListener,
                            Integer.parseInt(edit.split_stop_hour.trim()),
                            Integer.parseInt(edit.split_stop_min.trim()), true);
            }
            return null;
        }
    }
    /**
     * Converts the zero-based month back to 1 to 12 and pads it and the day to two digits, so
     * month index 2 and day 5 become "03" and "05", while day 12 stays "12". A selector that names
     * neither date changes nothing.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (date_selector.equals("start_date")) {
                        split_start_year = String.valueOf(year);
                        if (monthOfYear + 1 < 10) {
                            split_start_month = "0" + String.valueOf(monthOfYear + 1);
                        } else {
                            split_start_month = String.valueOf(monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            split_start_day = "0" + String.valueOf(dayOfMonth);
                        } else {
                            split_start_day = String.valueOf(dayOfMonth);
                        }
                        updateStartDisplay_date();
                    }
                    else if (date_selector.equals("stop_date")) {
                        split_stop_year = String.valueOf(year);
                        if (monthOfYear + 1 < 10) {
                            split_stop_month = "0" + String.valueOf(monthOfYear + 1);
                        } else {
                            split_stop_month = String.valueOf(monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            split_stop_day = "0" + String.valueOf(dayOfMonth);
                        } else {
                            split_stop_day = String.valueOf(dayOfMonth);
                        }
                        updateStopDisplay_date();
                    }
                }
            };
    /**
     * Pads hour and minute to two digits, so 7 and 5 become "07" and "05"; the seconds part is
     * never touched, and a selector that names neither time changes nothing.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    if (date_selector.equals("start_time")) {
                        if (hourOfDay < 10) {
                            split_start_hour = "0" + String.valueOf(hourOfDay);
                        } else {
                            split_start_hour = String.valueOf(hourOfDay);
                        }
                        if (minute < 10) {
                            split_start_min = "0" + String.valueOf(minute);
                        } else {
                            split_start_min = String.valueOf(minute);
                        }
                        updateStartDisplay_time();
                    }
                    else if (date_selector.equals("stop_time")) {
                        if (hourOfDay < 10) {
                            split_stop_hour = "0" + String.valueOf(hourOfDay);
                        } else {
                            split_stop_hour = String.valueOf(hourOfDay);
                        }
                        if (minute < 10) {
                            split_stop_min = "0" + String.valueOf(minute);
                        } else {
                            split_stop_min = String.valueOf(minute);
                        }
                        updateStopDisplay_time();
                    }
                }
            };
}
