/*
 * Shows one node of a JSON tree read from a file in the app's internal storage, with both the file
 * name and the node id coming from the starting intent. onCreate reads the file, parses it as an
 * array and searches it recursively for the object whose "pid" matches. That object's "text" is
 * rendered as HTML in a WebView inside headerText, and each entry of its "children" array becomes
 * a button in buttonContent. Each button carries its child's name, type and pid as view tags.
 * onClick reads them back to open the next screen on the same file, one tree level deeper.
 */
package com.test.vwfleet;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoView extends ActionBarActivity implements View.OnClickListener {

	private LinearLayout m_contentText;
	private LinearLayout m_buttonContent;
	/**
	 * Names of the matched node's children; stays null when no node matched or the node has no
	 * readable "children" array, which is what the success log in onCreate tests.
	 */
	private String[] m_questions = null;
	/**
	 * Kept so that every screen opened from onClick reads the same file.
	 */
	private String m_fileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with onBackPressed, which plays the two animations the other way round when
		// leaving.
		overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		// View activity_main.xml
		setContentView(R.layout.activity_main);

		final FrameLayout flFrame = (FrameLayout) findViewById(R.id.content_frame);
		// Empties the shared activity_main frame so that only info_view is shown in it.
		flFrame.removeAllViews();
		// Inflate info_view.xml
		flFrame.addView(getLayoutInflater().inflate(R.layout.info_view, flFrame, false));

		bindMenuButtons();

		Intent intent = getIntent();
		String name = intent.getStringExtra("qName");
		getSupportActionBar().setTitle(name);
		m_fileName = intent.getStringExtra("filename");

		String pid = intent.getStringExtra("pid");

		// Both containers must be found before the tree walk, because findJsonData adds its views
		// to them.
		m_contentText = (LinearLayout) findViewById(R.id.headerText);
		m_buttonContent = (LinearLayout) findViewById(R.id.buttonContent);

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
	 * Joins all lines without separators; if opening or reading fails, it returns an empty string,
	 * which JSONArray rejects in getListData, so the screen stays empty.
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
	 * Any parse or walk exception is caught here and yields false, so onCreate skips its success
	 * log.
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
	 * Depth-first search: each object either matches pid and gets its views built, or has its own
	 * "children" searched recursively. An object without "pid" makes getString throw, which ends
	 * the loop over the current array through the outer catch.
	 */
	private boolean findJsonData(JSONArray jArray, String pid) {
		boolean findSuccess = false;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);

				// With a null pid nothing matches, so the whole tree is walked and no views are
				// added.
				if (pid != null && jsonObject.getString("pid").equals(pid)) {
					findSuccess = true;
					// Check for HTML content string
					if (jsonObject.getString("text") != null
							&& jsonObject.getString("text").length() > 2
							&& !"null".equals(jsonObject.getString("text"))) {
						// Text is shown only when it is longer than two characters and is not the
						// literal "null"; e.g. "<p>" passes, while "" or "ab" leaves headerText
						// empty.
						WebView webview = new WebView(this);
						StringBuilder sb = new StringBuilder();
						sb.append("<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
						sb.append(jsonObject.getString("text"));

						Log.i("Text content", jsonObject.getString("text"));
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

					// A matched node without a "children" array throws here; no buttons are added
					// and m_questions stays null, while any HTML already added remains.
					try {
						JSONArray children = jsonObject
								.getJSONArray("children");
						m_questions = new String[children.length()];
						for (int k = 0; k < children.length(); k++) {
							// Reuses jsonObject for the child; the matched node is not needed
							// after this point.
							jsonObject = children.getJSONObject(k);
							m_questions[k] = jsonObject.getString("name");
							LinearLayout ll = new LinearLayout(this);
							ll.setOrientation(LinearLayout.VERTICAL);

							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);

							layoutParams.setMargins(0, 0, 0, 10);

							Button btn = new Button(this);
							btn.setText(jsonObject.getString("name"));

							btn.setTypeface(m_fontType);

							btn.setTextSize(18);

							btn.setGravity(Gravity.LEFT);
							btn.setGravity(Gravity.CENTER_VERTICAL);
							btn.setBackgroundResource(R.drawable.question_button_item);
							// These three tags are the only link from a button back to its child
							// node; onClick casts them back to String.
							btn.setTag(R.id.structure_name,
									jsonObject.getString("name"));
							btn.setTag(R.id.structure_type,
									jsonObject.getString("type"));
							btn.setTag(R.id.structure_id,
									jsonObject.getString("pid"));

							btn.setOnClickListener(this);

							ll.addView(btn, layoutParams);
							m_buttonContent.addView(ll);

						}
					} catch (Exception e) {

					}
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
	 * Dispatches on the type tag: "structure", "infoView", "mailView" and "phoneView" each open
	 * their activity with the child's name as title, its pid and the same filename; any other type
	 * does nothing.
	 */
	@Override
	public void onClick(View view) {

		if (((String) view.getTag(R.id.structure_type))
				.equals("structure")) {

			Intent infoView = new Intent(this, StructureView.class);
			infoView.putExtra("qName", (String) view
					.getTag(R.id.structure_name));
			infoView.putExtra("pid", (String) view.getTag(R.id.structure_id));
			infoView.putExtra("filename", m_fileName);
			startActivity(infoView);
		} else if (((String) view.getTag(R.id.structure_type))
				.equals("infoView")) {

			Intent infoView = new Intent(this, InfoView.class);
			infoView.putExtra("qName", (String) view
					.getTag(R.id.structure_name));
			infoView.putExtra("pid", (String) view.getTag(R.id.structure_id));
			infoView.putExtra("filename", m_fileName);
			startActivity(infoView);
		} else if (((String) view.getTag(R.id.structure_type))
				.equals("mailView")) {

			Intent infoView = new Intent(this, MailView.class);
			infoView.putExtra("qName", (String) view
					.getTag(R.id.structure_name));
			infoView.putExtra("pid", (String) view.getTag(R.id.structure_id));
			infoView.putExtra("filename", m_fileName);
			startActivity(infoView);
		} else if (((String) view.getTag(R.id.structure_type))
				.equals("phoneView")) {

			Intent infoView = new Intent(this, PhoneView.class);
			infoView.putExtra("qName", (String) view
					.getTag(R.id.structure_name));
			infoView.putExtra("pid", (String) view.getTag(R.id.structure_id));
			infoView.putExtra("filename", m_fileName);
			startActivity(infoView);
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

}
