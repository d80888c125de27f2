/*
 * Shows one level of a JSON tree, stored in a private app file, as a column of buttons and opens
 * the next screen when one is tapped. onCreate reads the file named by the "filename" extra,
 * parses it as a JSON array and hands it to findJsonData. That method walks the tree depth first
 * to objects whose "pid" equals the "pid" extra and turns each of their "children" into a button.
 * Each button carries its child's name, type and pid as view tags. onClick reads them back and
 * starts the screen for that type with the same three extras, so a "structure" child reopens this
 * activity one level deeper in the same file.
 */
package com.test.vwfleet;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class StructureView extends ActionBarActivity implements View.OnClickListener
{

	/**
	 * Names of the shown children. They are filled only when a node with the requested pid and a
	 * "children" array is found, and stay null otherwise.
	 */
	private String[] m_questions = null;
	private LinearLayout m_buttonContent;
	/**
	 * File in private storage, passed on unchanged to every screen opened from here, so all levels
	 * read the same tree.
	 */
	private String m_fileName;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Plays push_left_in for this screen while the previous one holds; onBackPressed plays the
		// reverse pair.
		overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		setContentView(R.layout.activity_main);
		
		FrameLayout fl = (FrameLayout) findViewById(R.id.content_frame);
		// Clears whatever the shared activity_main frame holds before this screen's own layout is
		// inflated into it.
		fl.removeAllViews();
		View child = getLayoutInflater().inflate(R.layout.structure_view, fl, false);
		fl.addView(child);
		
		bindMenuButtons();

		String viewName  = this.getIntent().getStringExtra("qName");
		this.getSupportActionBar().setTitle(viewName);
		m_fileName = this.getIntent().getStringExtra("filename"); // get filename from parent Activity
		// May be null when the extra is absent; findJsonData then matches no node and no buttons
		// are shown.
		String parentId = this.getIntent().getStringExtra("pid");
		// Must be set before getListData below, which appends the generated buttons to it.
		m_buttonContent = (LinearLayout) findViewById(R.id.structure_content); // get button content
		
		// Returns an empty string when the file cannot be read; the JSONArray parse then throws
		// and getListData returns false.
		String data = fetchData();

		// The log fires only when a matching node with a children array was found, because
		// m_questions is set only there.
		if(getListData(data, parentId))
		{
			if (m_questions != null)
			{
				Log.w(this.getClass().getName(), "Json reading successful");
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Must follow super.onBackPressed, which finishes the activity, so the closing transition
		// applies to this exit.
		overridePendingTransition(R.anim.hold, R.anim.push_left_out);
	}
	
	private String fetchData()
	{
		String jsonContent = "";
		try
		{
			StringBuilder sb = new StringBuilder();
		 	FileInputStream fis = this.openFileInput(m_fileName);
		 	BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			String line = null;

		    // readLine drops line breaks, so the lines are joined directly; JSON needs none
		    // between tokens.
		    while ((line = reader.readLine()) != null)
		    {
		        sb.append(line);
		    }
		    jsonContent = sb.toString();
		    fis.close();
		}
		catch (IOException e)
		{
			Log.e("Erik test", "Cannot open/read Json file!!!");
			e.printStackTrace();
		}
		
		return jsonContent;
	}
	
	/**
	 * Returns false when the text is not a JSON array, such as the empty string from a failed
	 * read; otherwise it returns findJsonData's result.
	 */
	private boolean getListData(String data, String pid)
	{
		boolean findJsonData = false;
		
		try
		{
			JSONArray m_jArry = new JSONArray(data);
			Log.i(AboutFleet.class.getName(), "Number of entries " + m_jArry.length());
			findJsonData = findJsonData(m_jArry, pid);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Erik test", "Json converting error!!!");
		}
		return findJsonData;
	}

	/**
	 * An object whose "pid" equals pid has its children turned into buttons and is not searched
	 * further; any other object is searched through its own "children". Objects without a
	 * "children" array throw in getJSONArray and are skipped by the empty catch. If several
	 * objects match, each adds its buttons and m_questions keeps the last one's names. The result
	 * is true whenever the loop finishes without an exception.
	 */
	private boolean findJsonData(JSONArray parent, String pid)
	{
		boolean finded = false;

		try
		{
			for (int i = 0; i < parent.length(); i++)
			{
				JSONObject jo_inside = parent.getJSONObject(i);
				// With pid null no object matches, so the whole tree is walked without adding
				// buttons.
				if (pid != null && jo_inside.getString("pid").equals(pid))
				{
					finded = true;
					try
					{
						JSONArray m_jArry = jo_inside.getJSONArray("children"); // get children array
						
						// Sized to the number of children. A child missing "name", "type" or "pid"
						// throws, and it and the rest get no button, leaving later slots null.
						m_questions = new String[m_jArry.length()];
						
						// get information from all objects in children array
						for (int k = 0; k < m_jArry.length(); k++)
						{
							JSONObject jo_inside2 = m_jArry.getJSONObject(k);
							m_questions[k] = jo_inside2.getString("name");
							LinearLayout ll = new LinearLayout(this);
							ll.setOrientation(LinearLayout.VERTICAL);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
							// Leaves a 10-pixel gap under each button.
							layoutParams.setMargins(0, 0, 0, 10); //(left, top, right, bottom)

							Button btn = new Button(this);

						    btn.setText(jo_inside2.getString("name"));
						    btn.setTypeface(m_fontType);
						    btn.setTextSize(18);
						    btn.setTextColor(getResources().getColor(R.color.vw_grey));
						    btn.setGravity(Gravity.LEFT);
						    btn.setGravity(Gravity.CENTER_VERTICAL);
						    btn.setBackgroundResource(R.drawable.question_button_item); // set style
							
						    // set attributes
						    btn.setTag(R.id.structure_name, jo_inside2.getString("name"));
						    btn.setTag(R.id.structure_type, jo_inside2.getString("type"));
						    btn.setTag(R.id.structure_id, jo_inside2.getString("pid"));
						    
						    btn.setOnClickListener(this);
	
						    ll.addView(btn, layoutParams);
						    // Each button sits in its own vertical LinearLayout, which is what the
						    // margin params apply inside.
						    m_buttonContent.addView(ll);
						}
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					try
					{
						JSONArray m_jArry = jo_inside.getJSONArray("children");
						finded = findJsonData(m_jArry, pid);
					}
					catch (Exception e)
					{
					}
				}
			}
			finded = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Erik test", "Json converting error!!!");
		}

		return finded;
	} 
	
	@Override
	public void onClick(View v)
	{
		// A type other than the four handled below starts nothing.
		if (((String)v.getTag(R.id.structure_type)).equals("structure"))
		{
			// Carries the tapped child's name and pid with the same file, so the new screen finds
			// that child's node in the same tree.
			Intent mainIntent = new Intent(this,StructureView.class);
			mainIntent.putExtra("qName", (String)v.getTag(R.id.structure_name)); // put string
			mainIntent.putExtra("pid", (String)v.getTag(R.id.structure_id)); // put string
			mainIntent.putExtra("filename", m_fileName); // put string
			this.startActivity(mainIntent);
		}
		else if(((String)v.getTag(R.id.structure_type)).equals("infoView"))
		{
			Intent mainIntent = new Intent(this,InfoView.class);
			mainIntent.putExtra("qName", (String)v.getTag(R.id.structure_name)); // put string
			mainIntent.putExtra("pid", (String)v.getTag(R.id.structure_id)); // put string
			mainIntent.putExtra("filename", m_fileName); // put string
			this.startActivity(mainIntent);
		}
		else if(((String)v.getTag(R.id.structure_type)).equals("mailView"))
		{
			Intent mainIntent = new Intent(this,MailView.class);
			mainIntent.putExtra("qName", (String)v.getTag(R.id.structure_name)); // put string
			mainIntent.putExtra("pid", (String)v.getTag(R.id.structure_id)); // put string
			mainIntent.putExtra("filename", m_fileName); // put string
			this.startActivity(mainIntent);
		}
		else if(((String)v.getTag(R.id.structure_type)).equals("phoneView"))
		{
			Intent mainIntent = new Intent(this,PhoneView.class);
			mainIntent.putExtra("qName", (String)v.getTag(R.id.structure_name)); // put string
			mainIntent.putExtra("pid", (String)v.getTag(R.id.structure_id)); // put string
			mainIntent.putExtra("filename", m_fileName); // put string
			this.startActivity(mainIntent);
		}
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Window window = getWindow();

		// Asks for a 32-bit surface with 8 bits per colour channel including alpha.
		window.setFormat(PixelFormat.RGBA_8888);
	}
}
