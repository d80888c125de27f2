/*
 * Runs a trip-logging form as a cycle of three states. The current state is held in toggle as the
 * button's label. "Starta resa" records the start odometer reading and time. "Avsluta resa"
 * records the stop reading and time and writes one row to an SQLite table. "Börja ny resa" clears
 * the form and pre-fills the start field with the last saved stop reading. While a trip is open,
 * its data is copied to the activity's preferences, and onCreateView and onResume restore it from
 * there. Every database helper first calls createDB, which opens the database lazily, and the
 * errand-name suggestions are rebuilt from the table after each insert and on resume.
 */
package com.lorsania.driverJournalLib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.test.vwfleet.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class NewFragment extends Fragment {

    private String tableName = DBHelper.tableName;
    public static String DBName = DBHelper.DBName;
    public SQLiteDatabase DB;
    private EditText edittext_meter_value;
    private AutoCompleteTextView edittext_name;
    private  SharedPreferences sharedPref;
    private  SharedPreferences.Editor editor;
    /**
     * End reading of the row with the greatest TimeStop, kept as text. It stays null until
     * getLastEndValue finds a row.
     */
    private String stopValue;
    public int meter_start_value, meter_stop_value;
    /**
     * toggle is the state of the form, compared by exact label text. start_date and stop_date hold
     * the zero-padded strings made by createDate.
     */
    public String input_date, errand_name, errand_type, start_date, stop_date, km, toggle;
    public TextView confirm;
    /**
     * Written as a side effect of each createDate call.
     */
    public int year, month, day, hour, min, sec;
    private String brand;
    private View rootView;
    private int header;
    /**
     * Null until onCreateView builds it, which is why resetAutoSuggestions checks it first.
     */
    private LimitedArrayAdapter<String> nameAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle fragmentArguments = this.getArguments();
        // A missing "brand" key falls back to an empty string, and a missing "header" key falls
        // back to 0.
        brand = fragmentArguments.getString("brand", "");
        header = fragmentArguments.getInt("header", 0);
        rootView = inflater.inflate(R.layout.layout_add_new, container, false);
        edittext_meter_value = (EditText) rootView.findViewById(R.id.edit_value);

        final LinearLayout radiobutton = (LinearLayout) rootView.findViewById(R.id.radiobuttongroup);

        Button btn_input = (Button) rootView.findViewById(R.id.button_save_start);

        // The layout's initial label becomes the starting state. The click handler only acts on
        // the three labels it compares against.
        toggle = btn_input.getText().toString();

        edittext_name = (AutoCompleteTextView) rootView.findViewById(R.id.edit_name);

        // Both helpers search rootView, so they must run after the inflate above.
        setButtonColors(brand);

        setImageHeader(header);

        // fetchErrandNames also opens the database and creates the table, so the table exists
        // before getLastEndValue queries it below.
        nameAdapter = new LimitedArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, fetchErrandNames());
        edittext_name.setAdapter(nameAdapter);

        // Show suggestions from the first typed character, and on touch
        edittext_name.setThreshold(1);
        edittext_name.setMaxLines(3);
        edittext_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edittext_name.showDropDown();
                // Returning false lets the field still handle the touch normally, such as focusing
                // and placing the cursor, after the drop-down opens.
                return false;
            }
        });

        edittext_name.setHint("Ärende/Resmål");

        // Read last odometer end value from database
        getLastEndValue();

        // Reset meter values
        meter_start_value = 0;
        meter_stop_value = 0;

        // The "toggle" key holds "Avsluta resa" only between a trip start, which writes it, and a
        // trip end, which clears every key.
        sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE); // A shared setting
        editor = sharedPref.edit();
        if (sharedPref.getString("toggle", "").equals("Avsluta resa")){

            // If the app has been closed before a trip has finished
            meter_start_value = sharedPref.getInt("meter_start_value", 0);
            start_date = sharedPref.getString("start_date", "");
            errand_name = sharedPref.getString("errand_name", "");
            toggle = sharedPref.getString("toggle", "");

            // If the input has already been checked and errand name exists
            if (!errand_name.isEmpty()){
                edittext_name.setText(errand_name);
                edittext_name.setEnabled(false);
            }

            btn_input.setText("Avsluta resa");
            edittext_meter_value.setHint("Slutmätarställning");
        } else if (stopValue != null) {
            edittext_meter_value.setText(stopValue);
        } else {
            edittext_meter_value.setHint("Startmätarställning");
        }


        // Enter stores the typed name in errand_name and hides the keyboard. Returning true
        // consumes the key so no newline reaches the field.
        edittext_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    errand_name = edittext_name.getText().toString();
                    Toast.makeText(getActivity(), errand_name, Toast.LENGTH_SHORT).show();
                    EditText errand_name_edit = (EditText) getActivity().findViewById(R.id.edit_name);
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(errand_name_edit.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        // Enter is consumed in every state. The field's number is copied only when the matching
        // meter value is already above zero and the field is not empty.
        edittext_meter_value.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    if (toggle.equals("Starta resa")){
                        if (meter_start_value > 0 && edittext_meter_value.getText().length() > 0){
                            meter_start_value = Integer.parseInt(edittext_meter_value.getText().toString());
                            edittext_meter_value.setEnabled(true);
                            edittext_meter_value.setActivated(true);
                        }
                    } else if (toggle.equals("Avsluta resa")){
                        if (meter_stop_value > 0 && edittext_meter_value.getText().length() > 0){
                            meter_stop_value = Integer.parseInt(edittext_meter_value.getText().toString());
                        }
                    }

                    return true;
                }
                return false;
            }
        });

        // Click button to input new data
        btn_input.setOnClickListener(new View.OnClickListener() {
            // Each click acts on the current toggle label, then moves toggle to the next label so
            // that the next click takes the next branch.
            public void onClick(View v) {

                // A fresh dialog is built on every click. It is shown only when validation fails.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                final EditText errand_name_edit = (EditText) rootView.findViewById(R.id.edit_name);
                final EditText errand_value_edit = (EditText) rootView.findViewById(R.id.edit_value);
                confirm = (TextView) rootView.findViewById(R.id.confirmation);


                if(toggle.equals("Starta resa")){

                    String meter_value_string = edittext_meter_value.getText().toString();

                    // Check for all possible false inputs on starting trip
                    if (edittext_name.getText().equals(null) || edittext_name.getText().toString().isEmpty()){
                        alertDialog.setMessage("Du måste ange ett ärende/resmål");
                        alertDialog.setTitle("Det blev visst fel");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialog.show();

                    } else if (meter_value_string.equals("") || meter_value_string.isEmpty()){
                        alertDialog.setMessage("Du måste ange en startmätarställning");
                        alertDialog.setTitle("Det blev visst fel");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialog.show();

                    } else {
                        // The start time is taken at the moment of the click that confirms the
                        // start reading.
                        meter_start_value = Integer.parseInt(meter_value_string);
                        start_date = createDate();

                        if (toggle.equals("Ärende/Resmål") || toggle.equals("Börja ny resa")){
                            edittext_name.setEnabled(true);
                        } else {
                            edittext_name.setEnabled(false);
                            edittext_name.setClickable(false);
                        }

                        edittext_meter_value.setHint("Slutmätarställning");

                        // The stored name gets an upper-cased first letter, so suggestions and
                        // saved rows use the same form.
                        errand_name = StringUtils.capitalizeFirstLetter(edittext_name.getText().toString());
                        confirm.setText("Resan till " + errand_name + " har påbörjats");

                        edittext_meter_value.setText("");
                        btn_input.setText("Avsluta resa");
                        Toast.makeText(getActivity(), "Resan till " + errand_name + " har påbörjats", Toast.LENGTH_SHORT).show();

                        // Inputs to preference
                        toggle = "Avsluta resa";

                        // Persisting these four values lets a trip opened before the app closed be
                        // picked up again in onCreateView or onResume. commit writes them
                        // synchronously.
                        editor.putInt("meter_start_value", meter_start_value);
                        editor.putString("start_date", start_date);
                        editor.putString("errand_name", errand_name);
                        editor.putString("toggle", toggle);
                        editor.commit();
                    }
                } else if(toggle.equals("Avsluta resa")){
                    String meter_stop_value_string = edittext_meter_value.getText().toString();

                    if (meter_stop_value_string.equals("") || meter_stop_value_string.isEmpty()){
                        alertDialog.setMessage("Du måste ange en slutmätarställning");
                        alertDialog.setTitle("Det blev visst fel");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialog.show();

                    } else{
                        // The stop reading is not compared with the start reading. A lower or
                        // equal value is still saved.
                        meter_stop_value = Integer.parseInt(meter_stop_value_string);
                        edittext_meter_value.setHint("Slutmätarställning");
                        errand_name = StringUtils.capitalizeFirstLetter(edittext_name.getText().toString());
                        confirm = (TextView) rootView.findViewById(R.id.confirmation);

                        stop_date = createDate();

                        // The distance is shown only when the stop reading exceeds the start
                        // reading. For example, a start of 12000 and a stop of 12045 show "(45
                        // km)". A stop of 12000 shows no distance.
                        if (meter_stop_value > meter_start_value){
                            confirm.setText("Resan till " + errand_name + " (" + String.valueOf(meter_stop_value - meter_start_value) + " km) har sparats");
                            Toast.makeText(getActivity(), "Resan till " + errand_name + " (" + String.valueOf(meter_stop_value - meter_start_value) + " km) har sparats", Toast.LENGTH_SHORT).show();
                        } else {
                            confirm.setText("Resan till " + errand_name + " har sparats");
                            Toast.makeText(getActivity(), "Resan till " + errand_name + " har sparats", Toast.LENGTH_SHORT).show();
                        }

                        // This second call sets the stop_date value that is written to the row.
                        stop_date = createDate();

                        // insertData reads errand_type, errand_name, both dates and both readings
                        // from the fields, so all of them must be set before this call.
                        saveToDatabase();
                        btn_input.setText("Börja ny resa");

                        // Clears every key in the activity's preferences, so the restore checks no
                        // longer see an open trip.
                        editor.clear();
                        editor.commit();

                        toggle = "Börja ny resa";
                        // The inputs stay hidden until the "Börja ny resa" click shows them again.
                        errand_name_edit.setVisibility(View.INVISIBLE);
                        errand_value_edit.setVisibility(View.INVISIBLE);
                        radiobutton.setVisibility(View.INVISIBLE);

                    }
                } else if(toggle.equals("Börja ny resa")) {
                    // Re-reads stopValue so that the trip just saved supplies the suggested start
                    // reading.
                    getLastEndValue();

                    errand_name_edit.setVisibility(View.VISIBLE);
                    errand_value_edit.setVisibility(View.VISIBLE);
                    radiobutton.setVisibility(View.VISIBLE);
                    errand_name_edit.setText("");
                    errand_value_edit.setText("");
                    errand_value_edit.setHint("Startmätarställning");
                    errand_value_edit.setText(stopValue);
                    btn_input.setText("Starta resa");
                    edittext_name.setEnabled(true);
                    confirm.setText("");
                    toggle = "Starta resa";
                    edittext_meter_value.setText(stopValue);
                }
            }
        });

        final Button toggle1 = (Button) rootView.findViewById(R.id.toggle_button1);
            final Button toggle2 = (Button) rootView.findViewById(R.id.toggle_button2);
            // Each new view starts as "tjänst". Clicking the button that is already selected
            // changes nothing. Otherwise the black and white styles swap between the two buttons.
            errand_type = "tjänst";
            toggle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (!errand_type.equals("tjänst")) {
                    errand_type = "tjänst";
                    toggle1.setTextColor(Color.WHITE);
                    toggle1.setBackgroundResource(R.drawable.black_button);
                    toggle2.setTextColor(Color.BLACK);
                    toggle2.setBackgroundResource(R.drawable.white_button);
                }
            }
        });

        toggle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errand_type.equals("tjänst")) {
                    errand_type = "privat";
                    toggle1.setTextColor(Color.BLACK);
                    toggle1.setBackgroundResource(R.drawable.white_button);
                    toggle2.setTextColor(Color.WHITE);
                    toggle2.setBackgroundResource(R.drawable.black_button);
                }
            }
        });

        // Add clear button to the meter value field
        addClearButton();

        return rootView;
    }

    /**
     * Puts a clear icon at the right end of the meter field. A tap on the icon empties the field,
     * and a text watcher shows the icon only while the field has text.
     */
    private void addClearButton(){
        int imgResource = R.drawable.ic_highlight_off_black_24dp;
        final Drawable x = this.getResources().getDrawable(imgResource);

        // setCompoundDrawables uses the drawable's bounds as given, so without this line the icon
        // would have zero size.
        x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

        edittext_meter_value.setCompoundDrawables(null, null, x,  null);

        edittext_meter_value.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 is the right-hand drawable. It is null while the field is empty, so
                // touches then pass straight through.
                if (edittext_meter_value.getCompoundDrawables()[2] == null){
                    return false;
                }

                // Only the finger lift counts as a tap on the icon.
                if (event.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }
                //if clicked on x
                if (event.getX() > edittext_meter_value.getWidth() - edittext_meter_value.getPaddingRight() - x.getIntrinsicWidth()){

                    edittext_meter_value.setText("");
                    edittext_meter_value.setCompoundDrawables(null, null, null, null);

                }

                // The touch is never consumed, so the field still takes focus and places the
                // cursor.
                return false;
            }
        });

        edittext_meter_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Show the clear button only when there is text
                edittext_meter_value.setCompoundDrawables(null, null, (edittext_meter_value.getText().toString().equals("") ? null : x), null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Returns a timestamp such as "...-03-07 09:05:04". Every part except the year is padded to
     * two digits. The fixed width makes string order match time order, which the max(TimeStop)
     * query in getLastEndValue relies on. The result is also stored in input_date.
     */
    public String createDate(){

        // Builds a "yyyy-MM-dd HH:mm:ss" date string
        String currentTimeZone = TimeZone.getDefault().getID();
        // Falls back to a fixed zone ID when the device reports a null or empty ID.
        if (currentTimeZone == null || currentTimeZone.isEmpty() || currentTimeZone.equals("")){
            currentTimeZone = "Europe/Stockholm";
        }
        // The device's own zone, with its daylight saving rules
        TimeZone zone = TimeZone.getTimeZone(currentTimeZone);
        Calendar calendar = new GregorianCalendar(zone);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12.
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        sec = calendar.get(Calendar.SECOND);

        String month_formatted = null;
        String day_formatted = null;
        String hour_formatted = null;
        String min_formatted = null;
        String sec_formatted = null;
        // Values below 10 get a leading "0". For example, month 3 becomes "03", and 12 stays "12".
        if (month < 10){
            month_formatted = "0" + String.valueOf(month);
        } else {
            month_formatted = String.valueOf(month);
        }

        if (day < 10){
            day_formatted = "0" + String.valueOf(day);
        } else {
            day_formatted = String.valueOf(day);
        }

        if (hour < 10){
            hour_formatted = "0" + String.valueOf(hour);
        } else {
            hour_formatted = String.valueOf(hour);
        }

        if (min < 10){
            min_formatted = "0" + String.valueOf(min);
        } else {
            min_formatted = String.valueOf(min);
        }

        if (sec < 10){
            sec_formatted = "0" + String.valueOf(sec);
        } else {
            sec_formatted = String.valueOf(sec);
        }

        input_date = String.valueOf(year) + "-" +
                month_formatted + "-" +
                day_formatted + " " +
                hour_formatted + ":" +
                min_formatted + ":" +
                sec_formatted;
        return input_date;

    }

    /**
     * The database is opened once and cached in DB. The CREATE
     * runs every call and does nothing once the table exists.
     */
    private void createDB(){
        if (DB == null){
            DB = getActivity().openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
        }
        createTable();
    }

    /**
     * An SQLiteException is logged and swallowed. The caller still moves the form to "Börja ny
     * resa", and the suggestion refresh in insertData is skipped.
     */
    private void saveToDatabase(){
        try {
            createDB();
            insertData();

        } catch(SQLiteException se){
            Log.e(getClass().getSimpleName(), "Could not create or Open the database");
            Log.e("ERROR", "Received an exception", se);
        }

    }

    private void createTable(){
        // The column order here must match the positional VALUES list in insertData. Passing null
        // for the INTEGER PRIMARY KEY column Counter makes SQLite assign the next row ID.
        DB.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                " (Counter INTEGER PRIMARY KEY, Type VARCHAR, ErrandName VARCHAR, TimeStart DATETIME, TimeStop DATETIME, ValueStart INT, ValueStop INT);");
    }


    private void insertData(){

        // The bound values follow the column order: type, name, start time, stop time, start
        // reading and stop reading.
        DB.execSQL("INSERT INTO " + tableName + " Values (null, ?, ?, ?, ?, ?, ?);",
                new Object[] {errand_type, errand_name, start_date, stop_date, meter_start_value, meter_stop_value});

        // The new row's name then counts toward the suggestion order at once.
        resetAutoSuggestions();
    }



    /**
     * Names are grouped by exact stored text and ordered most used first, with ties ordered
     * alphabetically. For example, three "Depot" rows and one "Bank" row give [Depot, Bank]. An
     * empty table gives an empty list.
     */
    private List<String> fetchErrandNames() {
        List<String> results = new ArrayList<>();
        this.createDB();
        Cursor c = DB.rawQuery("SELECT ErrandName, COUNT(ErrandName) AS counter FROM " + tableName + " GROUP BY ErrandName ORDER BY counter DESC, ErrandName", null);
        if(c != null) {
            if(c.moveToFirst()) {
                do {
                    results.add(StringUtils.capitalizeFirstLetter(
                            c.getString(c.getColumnIndex("ErrandName"))));
                } while(c.moveToNext());
            }
            c.close();
        }
        return results;
    }

    // Stores the odometer end value of the latest trip in stopValue
    private void getLastEndValue(){

        createDB();

        // The subquery picks the latest stop time. When several rows share it, the first row the
        // cursor returns is used.
        String query = "SELECT ValueStop FROM " + tableName + " WHERE TimeStop = (SELECT max(Timestop) FROM " + tableName + ")";
        Cursor c = DB.rawQuery(query, null);
        // With no rows, stopValue keeps whatever value it held before.
        if (c.moveToFirst()){
            stopValue = c.getString(c.getColumnIndex("ValueStop"));
        }
        c.close();
    }

    /**
     * Styles each view through ViewFixer with the brand and the app's assets. The flag passed is
     * true for the two type buttons and false for the main button.
     */
    private void setButtonColors(String brand){

        // Set up design for button views
        ViewFixer.fixButton(
                rootView.findViewById(R.id.button_save_start),
                brand, getActivity().getAssets(), false);

        ViewFixer.fixButton(
                rootView.findViewById(R.id.toggle_button1),
                brand, getActivity().getAssets(), true);

        ViewFixer.fixButton(
                rootView.findViewById(R.id.toggle_button2),
                brand, getActivity().getAssets(), true);

        // Set up for text fields
        ViewFixer.fixView(
                rootView.findViewById(R.id.edit_name),
                brand, getActivity().getAssets(), "editText");

        ViewFixer.fixView(
                rootView.findViewById(R.id.edit_value),
                brand, getActivity().getAssets(), "editText");

        ViewFixer.fixView(
                rootView.findViewById(R.id.confirmation),
                brand, getActivity().getAssets(), "textView");
    }

    @Override
    public void onResume(){
        super.onResume();

        // Get into last open trip
        if(sharedPref != null) {
            // Repeats the restore from onCreateView whenever the fragment returns to the
            // foreground with an open trip saved.
            if (sharedPref.getString("toggle", "").equals("Avsluta resa")) {

                // If the app has been closed before a trip has finished
                meter_start_value = sharedPref.getInt("meter_start_value", 0);
                start_date = sharedPref.getString("start_date", "");
                errand_name = sharedPref.getString("errand_name", "");
                toggle = sharedPref.getString("toggle", "");

                // If the input has already been checked and errand name exists
                if (!errand_name.isEmpty()) {
                    edittext_name.setText(errand_name);
                    edittext_name.setEnabled(false);
                }

                edittext_meter_value.setHint("Slutmätarställning");
            }
        }
        // Rebuilds the suggestions so that rows saved while the fragment was away are included.
        resetAutoSuggestions();

    }

    private void setImageHeader(int header) {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.logo_new);
        // header is the drawable resource ID taken from the fragment arguments, where 0 is used
        // when the key is absent.
        imageView.setBackgroundResource(header);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Resources resources = getResources();

        ImageHeaderSizeFixer.fixImageSize(display, resources, header, imageView);
    }

    private void resetAutoSuggestions() {
        // nameAdapter is null before onCreateView has built it.
        if (nameAdapter != null) {
            nameAdapter.clear();
            nameAdapter.addAll(fetchErrandNames());
        }
    }
}
