/*
 * Shows a form for the user's name, e-mail, company, phone and licence plate inside the content
 * frame of activity_main, filled from the PrefsFile preferences. onCreate marks the registration
 * as started, binds the five fields and pre-fills them, so onClick depends on onCreate having run.
 * The save button writes all five values back, clears ShowRegister and closes the screen.
 */
package com.test.vwfleet;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * "My details": name, e-mail, company, phone and licence plate, kept in PrefsFile for the mail
 * and mileage screens. Opening it marks the registration as started; saving closes it.
 */
public class Register extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Opened in onCreate and reused by onClick, so both read and write the same PrefsFile.
	 */
	private SharedPreferences shared;
	private EditText m_name, m_email, m_company, m_phone, m_licensePlate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);
		// The frame is emptied first so it holds only the register view; the inflate call passes
		// false so the view is attached once, by addView.
		frame.removeAllViews();
		frame.addView(getLayoutInflater().inflate(R.layout.register_view, frame, false));

		bindMenuButtons();

		shared = getSharedPreferences("PrefsFile", MODE_PRIVATE);
		// This flag is set on every opening, even when the user leaves without saving.
		shared.edit().putBoolean("RegisterStarted", true).commit();

		m_name = (EditText) findViewById(R.id.register_name);
		m_email = (EditText) findViewById(R.id.register_email);
		m_company = (EditText) findViewById(R.id.register_company);
		m_phone = (EditText) findViewById(R.id.register_phone);
		m_licensePlate = (EditText) findViewById(R.id.register_license_plate);

		// A missing key falls back to the empty string, so a first opening shows empty fields
		// instead of failing.
		m_name.setText(shared.getString("UserName", ""));
		m_email.setText(shared.getString("UserEmail", ""));
		m_company.setText(shared.getString("UserCompany", ""));
		m_phone.setText(shared.getString("UserPhone", ""));
		m_licensePlate.setText(shared.getString("UserLicensePlate", ""));

		findViewById(R.id.register_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One editor and one commit store the five strings and ShowRegister false together. Only a
		// save clears ShowRegister; just opening the screen does not.
		shared.edit()
				.putString("UserName", m_name.getText().toString())
				.putString("UserEmail", m_email.getText().toString())
				.putString("UserCompany", m_company.getText().toString())
				.putString("UserPhone", m_phone.getText().toString())
				.putString("UserLicensePlate", m_licensePlate.getText().toString())
				.putBoolean("ShowRegister", false)
				.commit();
		finish();
	}
}
