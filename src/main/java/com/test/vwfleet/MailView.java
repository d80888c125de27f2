/*
 * Shows the mail contact stored at one node of a JSON tree read from internal storage, found by
 * the "pid" from the starting intent. For the matching object, its "text" is rendered as HTML, and
 * below it an email row with icon and address and a send button are added. The node's "email",
 * "subject" and "body" are kept in fields for the click. onClick checks the saved registration
 * profile in the PrefsFile preferences. When registration is done, it puts the profile in front of
 * the body and offers an ACTION_SEND mail through a chooser; otherwise it asks whether to open
 * Register.
 */
package com.test.vwfleet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailView extends ActionBarActivity implements View.OnClickListener {

	private LinearLayout m_contentText;
	private LinearLayout m_buttonContent;
	/**
	 * Never assigned in this class, so the success log in onCreate is not reached.
	 */
	private String[] m_questions = null;
	private String m_fileName;
	/**
	 * Recipient, subject and body of the matched node, set during the tree walk and read only by
	 * onClick; if more than one node matches pid, the last one's values are kept.
	 */
	private String m_address;
	private String m_subject;
	private String m_body;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with onBackPressed, which plays the two animations the other way round when
		// leaving.
		overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		// View activity_main.xml
		setContentView(R.layout.activity_main);

		final FrameLayout flFrame = (FrameLayout) findViewById(R.id.content_frame);
		// Empties the shared activity_main frame so that only mail_view is shown in it.
		flFrame.removeAllViews();
		// Inflate mail_view.xml
		flFrame.addView(getLayoutInflater().inflate(R.layout.mail_view, flFrame, false));

		bindMenuButtons();

		Intent intent = getIntent();
		String name = intent.getStringExtra("qName");
		getSupportActionBar().setTitle(name);
		m_fileName = intent.getStringExtra("filename");

		String pid = intent.getStringExtra("pid");

		// The info HTML goes into mailView_info; the address row and the send button go into
		// mailView_content.
		m_contentText = (LinearLayout) findViewById(R.id.mailView_info);
		m_buttonContent = (LinearLayout) findViewById(R.id.mailView_content);

		// Load database file and build the view
		if (getListData(fetchData(), pid)) {
			if (m_questions != null) {
				Log.w(getClass().getName(), "Json reading successful");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.push_left_out);
	}

	/**
	 * Joins all lines without separators; on an open or read failure it returns an empty string,
	 * which JSONArray rejects in getListData, leaving the screen empty.
	 */
	private String fetchData() {
		String json = "";
		try {
			// Read the json file from the app's internal storage

			StringBuilder sb = new StringBuilder();
			FileInputStream ins = openFileInput(m_fileName);
			BufferedReader r = new BufferedReader(new InputStreamReader(ins,
					"UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				sb.append(line);
			}
			json = sb.toString();

			ins.close();
		} catch (IOException e) {
			Log.e("Debug test", "Cannot open/read Json file!!!");
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Parse or walk exceptions end here as false, and onCreate then skips its log.
	 */
	private boolean getListData(String json, String pid) {

		boolean success = false;
		try {
			JSONArray jsonArray = new JSONArray(json);
			Log.i(AboutFleet.class.getName(), "Number of entries "
					+ jsonArray.length());
			success = findJsonData(jsonArray, pid);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Debug test", "Json converting error!!!");
		}
		return success;

	}

	/**
	 * Depth-first search: a matching object gets its views built, any other object has its
	 * "children" searched recursively. An object without "pid" throws, and the outer catch ends
	 * the loop over that array.
	 */
	private boolean findJsonData(JSONArray jArray, String pid) {
		boolean findSuccess = false;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);

				if (pid != null && jsonObject.getString("pid").equals(pid)) {
					findSuccess = true;
					// Check for HTML content string
					if (jsonObject.getString("text") != null
							&& jsonObject.getString("text").length() > 2) {
						// Here any text longer than two characters is shown, with no check for the
						// literal "null".
						WebView webview = new WebView(this);
						StringBuilder sb = new StringBuilder();
						sb.append("<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
						sb.append(jsonObject.getString("text"));
						sb.append("</body></HTML>");
						webview.loadDataWithBaseURL("file:///android_asset/",
								sb.toString(), "text/html", "utf-8", null);
						ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						webview.setLayoutParams(param);
						// Set textViewBackground
						m_contentText.setBackgroundResource(R.drawable.info_text_bg);

						m_contentText.addView(webview);
					}

					// A matched node must carry "email", "subject", "body", "name" and "type"; if
					// one is missing, getString throws, the outer catch ends the walk, and the
					// views and fields set so far stay as they are.
					LinearLayout ll = new LinearLayout(this);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setPadding(0, 0, 5, 0);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams llptxt = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					// Margins are in pixels: the button is set 200 pixels in from the left, 5
					// below the address row and 10 above what follows.
					layoutParams.setMargins(200, 5, 0, 10);
					llp.setMargins(5, 5, 20, 5);

					LinearLayout emailLayout = new LinearLayout(this);
					emailLayout.setOrientation(LinearLayout.HORIZONTAL);
					emailLayout.setPadding(0, 4, 0, 4);
					emailLayout.setGravity(Gravity.CENTER_VERTICAL);

					ImageView mailImg = new ImageView(this);
					mailImg.setImageResource(R.drawable.icon_email);
					mailImg.setScaleType(ImageView.ScaleType.FIT_START);
					mailImg.setAdjustViewBounds(true);
					mailImg.setLayoutParams(llp);
					emailLayout.addView(mailImg);

					TextView emailAddresstxt = new TextView(this);
					emailAddresstxt.setText(jsonObject.getString("email"));
					emailAddresstxt.setTypeface(m_fontType);
					// The address is sized as 20 scaled pixels; the button's setTextSize(18) below
					// also counts in scaled pixels.
					emailAddresstxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					emailLayout.addView(emailAddresstxt, llptxt);

					m_buttonContent.addView(emailLayout);

					Button btn = new Button(this);
					btn.setText("Skicka e-post");
					btn.setTypeface(m_fontType);

					btn.setTextSize(18);
					btn.setTextColor(getResources().getColor(R.color.vw_grey));
					btn.setBackgroundResource(R.drawable.mail_phone_button);
					btn.setPadding(40, 0, 40, 0);
					// Only name and type are tagged; onClick reads neither and uses the three
					// fields instead.
					btn.setTag(R.id.structure_name, jsonObject.getString("name"));
					btn.setTag(R.id.structure_type, jsonObject.getString("type"));
					m_address = jsonObject.getString("email");
					m_subject = jsonObject.getString("subject");
					m_body = jsonObject.getString("body");

					btn.setOnClickListener(this);

					ll.addView(btn, layoutParams);
					m_buttonContent.addView(ll);

				} else {

					try {
						JSONArray children = jsonObject
								.getJSONArray("children");
						findSuccess = findJsonData(children, pid);
					} catch (Exception e) {
					}
				}

			}
			// Reaching the end of the traversal without error counts as success
			findSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Debug test", "Json converting error!!!");
		}
		return findSuccess;
	}

	/**
	 * ShowRegister defaults to true, so until registration stores false, the dialog is shown
	 * instead of the mail chooser.
	 */
	@Override
	public void onClick(View view) {

		// Check if profile is set
		SharedPreferences shared = getSharedPreferences("PrefsFile",
				MODE_PRIVATE);

		if (!shared.getBoolean("ShowRegister", true)) {
			String name = shared.getString("UserName", "");
			String email = shared.getString("UserEmail", "");
			String company = shared.getString("UserCompany", "");
			String phone = shared.getString("UserPhone", "");
			String license = shared.getString("UserLicensePlate", "");

			// Profile lines come first, then a blank line, then the node's body; e.g. name "A"
			// gives "<br />Namn: A<br />Email: ...", which Html.fromHtml turns into styled text
			// with line breaks, also reading any markup inside the body.
			String tempBody = "<br />Namn: " + name + "<br />Email: " + email
					+ "<br />Företag: " + company +
					"<br />Telnr: " + phone + "<br />Regnr: " + license
					+ "<br /><br />" + m_body;

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			// EXTRA_EMAIL takes a String array, so the single recipient is wrapped in a
			// one-element array.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { m_address });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, m_subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					Html.fromHtml(tempBody));
			this.startActivity(Intent.createChooser(emailIntent,
					"Send mail..."));
		} else {

			// setCancelable(false) keeps the back key from closing the dialog, so the user must
			// pick: "Ja" opens Register and "Nej" just closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.mailView_alertTitle))
					.setCancelable(false)
					.setPositiveButton("Ja",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Intent mySettingsIntent = new Intent(
											MailView.this, Register.class);
									MailView.this
											.startActivity(mySettingsIntent);
								}
							})
					.setNegativeButton("Nej",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sets a 32-bit RGBA format on the window once it is attached.
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

}
