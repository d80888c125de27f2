package com.lorsania.driverJournalLib;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.test.vwfleet.DBHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Lets the user pick a date range, writes matching errands as a semicolon-separated CSV to public
 * external storage, and shares the file through a send chooser. The range defaults to the whole
 * current month.
 */
public class ExportFragment extends Fragment {
	
	public static String DBName = DBHelper.DBName;
	public SQLiteDatabase DB;
	public String DBPath;
	
    public String date_selector = "";
	
	public ArrayList<String> primary_key_arr = new ArrayList<String>();
	public String date_start,date_stop;
	public String errand,errand_type;
	public String errand_name,type;
	public int value_start,value_stop;
	public String split_start_date,split_stop_date;
	public String split_start_hour,split_start_min,split_stop_hour,split_stop_min;
	public String split_start_time,split_stop_time;

	private AlertDialog alertDialog;
	private Button btn_save;
	private Button btn_erase,btn_from,btn_to;
	private Cursor cursor;
    private int current_year,current_day,current_month;
	
	private  int mYear;
	private  int mMonth;
	private  int mDay;
	private  int day;
	
	private String dataString;
	private String columnString;
	private ArrayList<String> results = new ArrayList<String>();
	private String email;
	private String tableName = DBHelper.tableName;
	private TextView mDateDisplay;
	
	public String split_start_year;
	public String split_start_month;
	public String split_start_day;
	public String split_stop_year;
	public String split_stop_month;
	public String split_stop_day;
	protected int header;
	protected String brand;
	public int PK;
	public int[] PK_array;
	
	private int maximum_day;
	private int minimum_day=1;
	private View rootView;
	
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Bundle bundle = this.getArguments();
    	brand = bundle.getString("brand", "");
        header = bundle.getInt("header", 0);
        
        rootView = inflater.inflate(R.layout.export_layout, container, false);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Exportera ärenden");
    	
        fixImage();
        fixFonts();
        
        // fetchMonth must run before dateToStringFormatted, which reads current_month,
        // current_year and maximum_day. Both must run before the button texts are set.
        fetchMonth();
    	dateToStringFormatted();
    
        btn_from = (Button)rootView.findViewById(R.id.date_from);
        btn_to = (Button)rootView.findViewById(R.id.date_to);
        btn_from.setText(split_start_year + "-" + split_start_month + "-" + split_start_day);
        btn_to.setText(split_stop_year + "-" + split_stop_month + "-" + split_stop_day);
        
        btn_from.setOnClickListener(new View.OnClickListener(){
		
			public void onClick(View v) {
				// date_selector tells the shared mDateSetListener which of the two dates to
				// update.
				date_selector = "start_date";
				showDialog(START_DATE_DIALOG_ID);
			}
			
		});
        btn_to.setOnClickListener(new View.OnClickListener(){
    		
			public void onClick(View v) {
				date_selector = "stop_date";
				showDialog(STOP_DATE_DIALOG_ID);
			}
			
		});
        
        Button btn_send = (Button)rootView.findViewById(R.id.send);
        btn_send.setOnClickListener(new View.OnClickListener(){
        	
			public void onClick(View v) {
				
				// Only the mount state is checked; a read-only mount also passes, and its failed
				// write below shows the same message.
				if(!isExternalStorageReadable()){
					Toast.makeText(getActivity().getApplicationContext(), "Det går inte att skapa filen, har du slut på utrymme?", Toast.LENGTH_LONG).show();
				} else {
					
			        // Reset for each send, because lookupData appends rows to dataString.
			        dataString = "";
			
					exportDatabase();
			
					// Header columns are quoted and separated by semicolons, in the same order
					// lookupData writes each row.
					columnString = "\"Ärende/Resa\";\"Typ\";\"Startmätarställning\";\"Slutmätarställning\";\"Total sträcka\";\"Startdatum\";\"Slutdatum\"";
			
					String combinedString = columnString + "\n" + dataString;
					System.out.println("combinedString = " + combinedString);
			
					try {
					  FileOutputStream out = new FileOutputStream(getFileStorageDir());
					  try {
					    // ISO-8859-1 stores å, ä and ö as single bytes. Characters outside Latin-1
					    // are written as '?'.
					    out.write(combinedString.getBytes("ISO-8859-1"));
					  } finally {
					    out.close();
					  }
					} catch (FileNotFoundException e) {
					  e.printStackTrace();
					  Toast.makeText(getActivity().getApplicationContext(), "Det går inte att skapa filen, har du slut på utrymme?", Toast.LENGTH_LONG).show();
					  return;
					} catch (UnsupportedEncodingException e) {
					  e.printStackTrace();
					} catch (IOException e) {
					  e.printStackTrace();
					  Toast.makeText(getActivity().getApplicationContext(), "Det går inte att skapa filen, har du slut på utrymme?", Toast.LENGTH_LONG).show();
					  return;
					}
					
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					// Calling getFileStorageDir again yields the same path, since the path depends
					// only on brand.
					Uri u1 = Uri.fromFile(getFileStorageDir());
					sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
					sendIntent.setType("application/csv");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mina körloggar");
					sendIntent.putExtra(Intent.EXTRA_TEXT, "Den bifogade csv-filen innehåller körloggar för vald period, filen kan öppnas med exempelvis Excel.");
					startActivity(Intent.createChooser(sendIntent, "Skicka meddelande..."));
				}
	    	}
		});

    	return rootView;
    }
    
	/**
	 * The file name carries a brand suffix, e.g. "data_korjournal_Audi.csv". FLEET and any
	 * unlisted brand get an empty suffix, giving "data_korjournal_.csv". The file sits inside a
	 * directory of the same name, which mkdirs creates.
	 */
	public File getFileStorageDir() {
		String extra = "";

		if(brand.equals("SKODA")){
			extra = "Skoda";
		} else  if(brand.equals("AUDI")){
			extra = "Audi";
		} else  if(brand.equals("PORSCHE")){
			extra = "Porsche";
		} else  if(brand.equals("VOLKSWAGEN")){
			extra = "Volkswagen";
		} else  if(brand.equals("VOLKSWAGENFINANS")){
			extra = "Volkswagen_finans";
		} else if(brand.equals("VOLKSWAGENTRANSPORT")){
			extra = "Volkswagen_transportbilar";
		}

	    // Directory in public external storage, named after the export file
	    File file = new File(Environment.getExternalStoragePublicDirectory(
	            Environment.getExternalStorageState()), "data_korjournal_" + extra + ".csv");
	    File file1 = new File(file,"data_korjournal_" + extra + ".csv");
	    try {
	    	file.mkdirs();
	    } catch (Exception ex) {
	        Log.w("export_debug", "Error writing " + file1, ex);
	    }	
	    return file1;
	}
	public boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	protected void fixImage() {
		ImageView iv = (ImageView)rootView.findViewById(R.id.logo_export);
        iv.setBackgroundResource(header);
        //calculate window height dynamically
        ImageHeaderSizeFixer.fixImageSize(getActivity().getWindowManager().getDefaultDisplay(), getResources(), header, iv);
	}	
	
	protected void fixFonts(){			
		ViewFixer.fixButton(rootView.findViewById(R.id.send), brand, getActivity().getAssets(), false);	
		ViewFixer.fixView(rootView.findViewById(R.id.title_export), brand, getActivity().getAssets(), "textView");
	}	
    
    /**
     * Sets the current year, the 1-based month and the number of days in this month.
     */
    public void fetchMonth() {
    	
        TimeZone zone;
        String zone_id = TimeZone.getDefault().getID();
        if(zone_id == null || zone_id.isEmpty() || zone_id.equals("")){
        	zone_id = "Europe/Stockholm";
        }
        
        // The device's own zone, with its daylight saving rules
        zone = TimeZone.getTimeZone(zone_id);
        
    	Calendar c = new GregorianCalendar(zone);
    	
    	current_year = c.get(Calendar.YEAR);
    	// Calendar.MONTH is 0-based, so March (2) becomes 3.
    	current_month = c.get(Calendar.MONTH)+1;
    	current_day = c.get(Calendar.DAY_OF_MONTH);
    	maximum_day = c.getActualMaximum(Calendar.DAY_OF_MONTH);

    }
   
   /**
    * The default range is the whole current month, zero-padded. Month 3 with 31 days gives month
    * "03", start day "01" and stop day "31".
    */
   public void dateToStringFormatted(){
		
    	if(current_month < 10) {
    		split_start_month = "0" + String.valueOf(current_month);
    	} else {
    		split_start_month = String.valueOf(current_month);
    	}
    	
    	if(current_month < 10) 	{
    		split_stop_month = "0" + String.valueOf(current_month);
    	} else {
    		split_stop_month = String.valueOf(current_month);
    	}
    	
    	if(minimum_day < 10) {
    		split_start_day = "0" + String.valueOf(minimum_day);
    	} else {
    		split_start_day = String.valueOf(minimum_day);
    	}
    	
    	if(maximum_day < 10) {
    		split_stop_day = "0" + String.valueOf(maximum_day);
    	} else {
    		split_stop_day = String.valueOf(maximum_day);
    	}
   
    	split_start_year = String.valueOf(current_year);
     	split_stop_year = String.valueOf(current_year);
    }
   
	/**
	 * Passed to DataPickerFragment as "id". Only the two date ids produce a dialog; the time ids
	 * return null.
	 */
	static final int START_DATE_DIALOG_ID = 0,
	   				 START_TIME_DIALOG_ID = 1,
	                 STOP_DATE_DIALOG_ID = 2,
	                 STOP_TIME_DIALOG_ID = 3;
	
	private static final CharSequence[] split_date_stop = null; 
   /**
	 * Stores the picked start or stop date and updates its button text
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			if (date_selector.equals("start_date")) {
					split_start_year = String.valueOf(year);
					/* Add 0 to month and day if single digit */
					if ((monthOfYear + 1) < 10) {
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
			} else if (date_selector.equals("stop_date")) {
					split_stop_year = String.valueOf(year);
					/* Add 0 to month and day if single digit */
					if ((monthOfYear + 1) < 10) {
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
    * Static, so the fragment manager can build it again after a rotation. It reads the fields of
    * the export fragment that showDialog sets as its target. The picker opens on the currently
    * chosen date, with the month converted back to 0-based.
    */
   public static class DataPickerFragment extends DialogFragment {

       @Override
       public Dialog onCreateDialog(Bundle SavedInstance) {
       	   ExportFragment export = (ExportFragment) getTargetFragment();
           int id = getArguments().getInt("id");    
           
           switch(id){
   
        	   case START_DATE_DIALOG_ID:
        		   return new DatePickerDialog(this.getActivity(),
      			            export.mDateSetListener,
      			            Integer.parseInt(export.split_start_year.trim()),
      			            Integer.parseInt(export.split_start_month.trim())-1,
      			            Integer.parseInt(export.split_start_day.trim()));
        	   case STOP_DATE_DIALOG_ID:
        		   return new DatePickerDialog(this.getActivity(),
  		                   export.mDateSetListener,
        		           Integer.parseInt(export.split_stop_year.trim()),
        		           Integer.parseInt(export.split_stop_month.trim())-1,
        		           Integer.parseInt(export.split_stop_day.trim()));
       }
		return null;
       }
   }
	
	void showDialog(int id) {
		   DialogFragment newFragment = new DataPickerFragment();
		   Bundle bundle = new Bundle();
		   bundle.putInt("id", id);
		   newFragment.setArguments(bundle);
		   newFragment.setTargetFragment(this, 0);
		   newFragment.show(getFragmentManager(), "dialog");
	}	
	
    private void updateStartDisplay_date() {
        TextView master = (TextView) rootView.findViewById(R.id.date_from);
    	master.setText(
            new StringBuilder()
            		.append(split_start_year).append("-")
            		.append(split_start_month).append("-")
                    .append(split_start_day).append(""));
    }
    
    private void updateStopDisplay_date() {
        TextView master = (TextView) rootView.findViewById(R.id.date_to);
    	master.setText(
            new StringBuilder()
            		.append(split_stop_year).append("-")
            		.append(split_stop_month).append("-")
                    .append(split_stop_day).append(""));
    }
    
	
	//Reads the errands of the selected period from the database into dataString as CSV rows
	private void exportDatabase() {
			try {
				
				DB = getActivity().openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
				lookupData();
				
			 } catch(SQLiteException se ) { Log.e(getClass().getSimpleName(),"Could not open the database");} 
			 finally {if (DB != null) DB.close();}
	}
	
	private void createTable(){
		DB.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
				+ " (Counter INTEGER PRIMARY KEY, Type VARCHAR, ErrandName VARCHAR, TimeStart DATETIME, TimeStop DATETIME, "
			    + "ValueStart INT, ValueStop INT);"); 
	}
	
	public void lookupData() {

		// Zero-padded yyyy-MM-dd bounds compare correctly as text against SQLite's DATE() output.
		String date_start_final = split_start_year + "-" + split_start_month + "-" + split_start_day;
		String date_stop_final = split_stop_year + "-" + split_stop_month + "-" + split_stop_day;
		String[] args = {date_start_final,date_stop_final};
		
		PK_array = new int[200000];
		String sql;
		// Both bounds are inclusive. An errand starting before the start date or stopping after
		// the stop date is left out. A NULL TimeStop makes the comparison NULL, so that row is
		// excluded.
		sql = "SELECT ErrandName, Type, ValueStart, ValueStop, TimeStart, TimeStop FROM " + tableName + " WHERE DATE(TimeStart) >= ? AND DATE(TimeStop) <= ? ORDER BY TimeStop ASC";
		cursor = DB.rawQuery(sql, args);
		cursor.moveToFirst();
		
		String errand,type,value_start,value_stop,date_start,date_stop;
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					errand = cursor.getString(cursor.getColumnIndex("ErrandName"));
					type = cursor.getString(cursor.getColumnIndex("Type"));
					value_start = cursor.getString(cursor.getColumnIndex("ValueStart"));
					value_stop = cursor.getString(cursor.getColumnIndex("ValueStop"));
					date_start = cursor.getString(cursor.getColumnIndex("TimeStart"));
					date_stop = cursor.getString(cursor.getColumnIndex("TimeStop"));
					// Total distance is ValueStop minus ValueStart, e.g. 12620 - 12500 = 120. A
					// NULL or non-numeric odometer value makes Integer.valueOf throw
					// NumberFormatException.
					dataString += "\"" + errand + "\";\"" + type + "\";\"" + value_start + "\";\"" + value_stop + "\";\"" 
							   + String.valueOf(Integer.valueOf(value_stop) - Integer.valueOf(value_start)) + "\";\""+ date_start + "\";\"" + date_stop+ "\";\n";
				} while (cursor.moveToNext());
			} 
		cursor.close();
	}
}
