/*
 * Checks which locally stored pages are out of date against a version list on the server.
 * getUpdateObjects downloads that list, a JSON array of objects with "pid" and "date". For each of
 * four pids named in string resources, it builds an UpdateObject for the matching file name and
 * page URL. An object joins the returned list only when its stored date differs from the server
 * date, and downloading is left to the UpdateObject itself. The request runs on the calling
 * thread, so it must not be made from the main thread.
 */
package com.test.vwfleet;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateService
{
	// Url for file with version info from server
	private static final String m_versionURL = "http://www.fleetsupport.example/Fleet-Support-Appar/Versionshantering/";
	/**
	 * Never cleared, so a second call to getUpdateObjects appends to the same list and can repeat
	 * entries.
	 */
	private ArrayList<UpdateObject> m_updateObjects;
	private Context m_context;
	/**
	 * Scratch value for the entry being handled; after a call it holds the last matched entry's
	 * date.
	 */
	private String m_newDate;

	public UpdateService(Context context)
	{
		m_context = context;
		m_updateObjects = new ArrayList<UpdateObject>();
	}

	public ArrayList<UpdateObject> getUpdateObjects()
	{
		// Create a new HttpClient and Get request
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(m_versionURL);

		try {
			// Execute HTTP Get Request
			HttpResponse response = httpclient.execute(httpget);

			// The status is only logged; a non-200 body is still parsed and, if it is not a JSON
			// array, adds no entries.
			Log.i("UpdateService",response.getStatusLine().toString());

			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				String jsonContent = "";
				try
				{
					StringBuilder sb = new StringBuilder();
					BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "ISO-8859-1"));
					String line = null;
				    while ((line = reader.readLine()) != null)
				    {
				        sb.append(line);
				    }
				    jsonContent = sb.toString();
				}
				catch (IOException e)
				{
					Log.e("UpdateObject", "Cannot open/read Json file!!!");
					e.printStackTrace();
				}
				finally
				{
					// Closed even when reading fails; jsonContent then stays "" and the parse
					// below throws, so the list comes back unchanged.
					instream.close();
				}
				try
				{
					// An exception on any entry, such as a missing "pid" or "date", ends the loop;
					// entries already added stay in the list.
					JSONArray jsonArray = new JSONArray(jsonContent);
					for(int i = 0; i<jsonArray.length(); i++)
					{
						JSONObject jsonObject=jsonArray.getJSONObject(i);

						// Check if QA page is updated
						if (jsonObject.getString("pid").equals(m_context.getString(R.string.updateID_qa)))
						{
							UpdateObject qa = new UpdateObject(m_context.getString(R.string.fileName_QA),"http://www.fleetsupport.example/Fleet-Support-Appar/Fragor-och-svar/", m_context);
							m_newDate = jsonObject.getString("date");
							qa.setM_newDate(m_newDate);
							// m_Date was read from preferences in the constructor, so this
							// compares the stored date with the server's.
							if(!qa.m_Date.equals(m_newDate))
								m_updateObjects.add(qa);
						}

						// Check if about page is updated
						else if (jsonObject.getString("pid").equals(m_context.getString(R.string.updateID_about)))
						{
							UpdateObject about = new UpdateObject(m_context.getString(R.string.fileName_about),"http://www.fleetsupport.example/Fleet-Support-Appar/Om-oss/", m_context);
							m_newDate = jsonObject.getString("date");
							about.setM_newDate(m_newDate);
							if(!about.m_Date.equals(m_newDate))
								m_updateObjects.add(about);
						}

						// Check if accident page is updated
						else if (jsonObject.getString("pid").equals(m_context.getString(R.string.updateID_accident)))
						{
							UpdateObject accident = new UpdateObject(m_context.getString(R.string.fileName_accident),"http://www.fleetsupport.example/Fleet-Support-Appar/Om-olyckan-ar-framme/", m_context);
							m_newDate = jsonObject.getString("date");
							accident.setM_newDate(m_newDate);
							if(!accident.m_Date.equals(m_newDate))
								m_updateObjects.add(accident);
						}

						// Check if assistance page is updated
						else if (jsonObject.getString("pid").equals(m_context.getString(R.string.updateID_assistance)))
						{
							UpdateObject assistance = new UpdateObject(m_context.getString(R.string.fileName_assistance),"http://www.fleetsupport.example/Fleet-Support-Appar/Assistans/", m_context);
							m_newDate = jsonObject.getString("date");
							assistance.setM_newDate(m_newDate);
							if(!assistance.m_Date.equals(m_newDate))
								m_updateObjects.add(assistance);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Log.e("UpdateService", "Json converting error!!!");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns the field itself, so entries from earlier calls are included.
		return m_updateObjects;
	}
}
