/*
 * Represents one private file that mirrors a page on the server, with the date stored for it and
 * the date the server now reports. The constructor reads the stored date from the "UpdateFile"
 * preferences under the file name. download fetches the URL into the file and, only on HTTP 200,
 * saves the new date under that key, so a later comparison finds the dates equal.
 */
package com.test.vwfleet;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateObject
{
	String m_fileName = null;	// file name
	String m_Url = null;		// url to file on server
	/**
	 * Read once in the constructor, "empty" when nothing is stored; saveDate does not refresh it.
	 */
	String m_Date;				// current date for file
	String m_newDate;			// new date for file from server
	Context m_context;			// context

	/**
	 * Leaves the context null, so saveDate and download need the three-argument constructor.
	 */
	public UpdateObject()
	{

	}

	public UpdateObject(String filename, String URL, Context context)
	{
		m_fileName = filename;
		m_Url = URL;
		SharedPreferences setting = context.getSharedPreferences("UpdateFile", Context.MODE_PRIVATE);
		m_Date = setting.getString(m_fileName, "empty");
		m_context = context;
	}

	public String getM_fileName()
	{
		return m_fileName;
	}

	public void setM_fileName(String m_fileName)
	{
		this.m_fileName = m_fileName;
	}

	public String getM_Url()
	{
		return m_Url;
	}

	public void setM_Url(String m_Url)
	{
		this.m_Url = m_Url;
	}

	public String getM_newDate()
	{
		return m_newDate;
	}

	public void setM_newDate(String m_newDate)
	{
		this.m_newDate = m_newDate;
	}

	public void saveDate()
	{
		SharedPreferences setting = m_context.getSharedPreferences("UpdateFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(m_fileName, m_newDate);
		// commit writes synchronously; a null m_newDate removes the key, so the next read falls
		// back to "empty".
		editor.commit();
	}

	// Downloads the page into the private file of its name, then keeps its new date
	public void download() throws IOException
	{
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(m_Url));
		// Any other status leaves the file and stored date unchanged, so the page still counts as
		// changed next time.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
			FileOutputStream out = m_context.openFileOutput(m_fileName, Context.MODE_PRIVATE);
			response.getEntity().writeTo(out);
			out.close();
			saveDate();
		}
	}

}
