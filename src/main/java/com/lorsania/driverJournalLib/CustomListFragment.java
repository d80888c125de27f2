package com.lorsania.driverJournalLib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.test.vwfleet.DBHelper;

/**
 * Lists logged errands, newest first. Tapping a row opens EditPostFragment for that row's key. The
 * export button opens ExportFragment. Both replace content_frame and go on the back stack, so Back
 * returns here.
 */
public class CustomListFragment extends Fragment {	
	
	public static String DBName = DBHelper.DBName;
	public SQLiteDatabase DB;
	/**
	 * Entry i holds the Counter primary key of list row i. It is rebuilt on every lookup, in the
	 * same cursor order as the adapter.
	 */
	public int[] PK_array;
	
	private Cursor c;
	private View rootView;
	private ListView lv;
	private String tableName = DBHelper.tableName;
	
	private int header;
	private int content_frame;
	private String brand;
	
	private ArrayAdapter<String> listAdapter;
	
	
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Bundle bundle = this.getArguments();
    	brand = bundle.getString("brand", "");
        header = bundle.getInt("header", 0);
        // content_frame is the id of the host's container view that the edit and export fragments
        // are placed into.
        content_frame = bundle.getInt("content_frame", 0);
        
        rootView = inflater.inflate(R.layout.layout_list, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Historik");
    	fixImage();
    	fixButton();
		
		lv = (ListView) rootView.findViewById(R.id.list);
		listAdapter = new ArrayAdapter<String>(getActivity(),R.layout.row);

		//listener för valt element i listan.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3){
				Fragment fragment = new EditPostFragment();
				Bundle bundle = new Bundle();
                bundle.putString("brand", brand);
                bundle.putInt("header", header);
				// The list position is valid as an index here because adapter rows and PK_array
				// entries were filled in the same loop.
				bundle.putInt("pk", PK_array[position]);
                fragment.setArguments(bundle);
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        fragmentManager.beginTransaction()
                       .replace(content_frame, fragment)
                       .addToBackStack("edit")
                       .commit();
			}
		});
		// This is the first load; onResume reloads again so edits show when returning from the
		// back stack.
		displayResultList();
		lv.refreshDrawableState();
		lv.requestLayout();
			 
		//button for export
		Button button_export = (Button) rootView.findViewById(R.id.export);
		button_export.setOnClickListener(new View.OnClickListener(){
		
			public void onClick(View v) {
				Fragment fragment = new ExportFragment();
				Bundle bundle = new Bundle();
                bundle.putString("brand", brand);
                bundle.putInt("header", header);
                fragment.setArguments(bundle);
		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        fragmentManager.beginTransaction()
                              .replace(content_frame, fragment)
                              .addToBackStack("export")
                              .commit();
			}
			
		});
		
        return rootView;
    }

	/**
	 * Reapplies title, logo, button style and list contents every time the fragment returns to the
	 * foreground.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Historik");
    	fixImage();
    	fixButton();
		
    	displayResultList();
	}
	protected void fixButton() {
        ViewFixer.fixButton(rootView.findViewById(R.id.export), brand, getActivity().getAssets(), false);	
	}	
	protected void fixImage() {
		ImageView iv = (ImageView)rootView.findViewById(R.id.list_logo);
        iv.setBackgroundResource(header);
        //calculate window height dynamically
        ImageHeaderSizeFixer.fixImageSize(getActivity().getWindowManager().getDefaultDisplay(), getResources(), header, iv);
	}

	private void displayResultList() {
		// Cleared first so that repeated loads replace the rows instead of appending duplicates.
		listAdapter.clear();

		try {
			
			// The database is opened for each load and closed in finally, so no connection is held
			// between loads.
			DB = getActivity().openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
			lookupData();
			
		 } catch(SQLiteException se ) { Log.e(getClass().getSimpleName(),"Could not create or Open the database"); } finally {if (DB != null) DB.close();}  //Här görs sql-uppkopplingen
						
		lv.setAdapter(listAdapter);
	}
	
	/**
	 * Requires DB to be open. Fills listAdapter and PK_array from the table, ordered by TimeStart
	 * descending.
	 */
	public void lookupData() {

		//Kör om frågan för cursor om den fortfarande är öppen.
		if (c != null && !c.isClosed()) {
			c.requery();
		}		
		
		//sql query
		String sql = "SELECT Counter, Type, ErrandName, TimeStart FROM " + tableName + " ORDER BY TimeStart DESC";		
		c = DB.rawQuery(sql,null);
		c.moveToFirst();
				
		//initiating field variables
		String type, errand, date_start;
		int counter;
		int count;
		//array to store primary keys
		PK_array = new int[200000];
		// moveToFirst returns false on an empty table, which leaves the list empty.
		if (c != null && c.moveToFirst()) {
			//foreach - looping thru all rows in table
			count = 0;
			do {
				type = c.getString(c.getColumnIndex("Type"));
				errand = c.getString(c.getColumnIndex("ErrandName"));
				date_start = c.getString(c.getColumnIndex("TimeStart"));
				
				// Row text looks like "Ärende: name (type)" on one line and "Datum: start time" on
				// the next.
				listAdapter.add("Ärende: " + errand + " (" + type + ")\nDatum: " + date_start);
				
				counter = c.getInt(c.getColumnIndex("Counter"));
				PK_array[count] = counter;
				count++;			
			} while (c.moveToNext());
		}		
		c.close();
	}
}
