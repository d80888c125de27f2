package com.test.vwfleet;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateObject
{
	String m_fileName = null;	// file name
	String m_Url = null;		// url to file on server
	String m_Date;				// current date for file
	String m_newDate;			// new date for file from server
	Context m_context;			// context

	public UpdateObject()
	{

	}

	public UpdateObject(String filename, String URL, Context context)
	{
		m_fileName = filename;
		m_Url = URL;
		SharedPreferences setting = context.getSharedPreferences("UpdateFile", 0);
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
		SharedPreferences setting = m_context.getSharedPreferences("UpdateFile", 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(m_fileName, m_newDate);
		editor.commit();
	}

}
