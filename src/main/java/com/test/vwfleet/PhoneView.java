/*
 * Shows one contact entry, chosen by the pid extra, from a JSON file in the app's private storage.
 * onCreate reads the title, file name and pid from the launching intent. fetchData loads the file
 * as one string, getListData parses it as a JSON array, and findJsonData searches that tree
 * depth-first through each entry's children. For a matching entry it builds a header, optional
 * HTML text, the phone number with a dial button, an optional website button and optional opening
 * hours. onClick acts on the button's tag, using the phone number and website stored in m_phone
 * and m_website while the views were built.
 */
package com.test.vwfleet;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class PhoneView  extends ActionBarActivity implements View.OnClickListener {

    private String m_fileName;
    /**
     * Set by findJsonData from the matching entry and read by onClick; if several entries match,
     * the last one built wins.
     */
    private String m_phone;
    private String m_website;
    /**
     * Receives the entry's name header.
     */
    private LinearLayout m_contentText;
    /**
     * Receives the text, phone, website, opening-hours and call-button rows, in the order
     * findJsonData adds them.
     */
    private LinearLayout m_buttonContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        setContentView(R.layout.activity_main);
        // Clears the shared content frame and inflates phone_view into it, so the layouts looked
        // up below exist.
        FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);
        frame.removeAllViews();
        frame.addView(getLayoutInflater().inflate(R.layout.phone_view, frame, false));

        bindMenuButtons();
        // Extras: qName is the title, filename is the JSON file in private storage, and pid is the
        // id of the entry to show.
        String viewName = getIntent().getStringExtra("qName");
        getSupportActionBar().setTitle(viewName);
        m_fileName = getIntent().getStringExtra("filename");
        String parentId = getIntent().getStringExtra("pid");

        m_contentText = (LinearLayout) findViewById(R.id.phoneView_info);
        m_buttonContent = (LinearLayout) findViewById(R.id.phoneView_content);

        // True when parsing and the search ran without an exception; the result only decides
        // whether success is logged.
        if (getListData(fetchData(), parentId)) {

            Log.w(getClass().getName(), "Json reading successful");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.push_left_out);
    }

    /**
     * Reads the file line by line and joins the lines with no separator. On IOException it logs
     * the error and returns an empty string, which then fails to parse in getListData.
     */
    private String fetchData() {
        String jsonContent = "";
        try {
            StringBuilder builder = new StringBuilder();
            FileInputStream content = openFileInput(m_fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(content, "UTF-8"));
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            jsonContent = builder.toString();
            content.close();

        } catch (IOException ex) {
            Log.e("Alex test", "Cannot open/read Json file!!!");
            ex.printStackTrace();
        }
        return jsonContent;
    }

    /**
     * Any parse or view-building error, including the empty string from a failed read, is logged
     * and reported as false.
     */
    private boolean getListData(String data, String pid) {

        try {
            JSONArray jsonArray = new JSONArray(data);
            Log.i(AboutFleet.class.getName(), "Number of entries " + jsonArray.length());
            return findJsonData(jsonArray, pid);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Alex test", "Json converting error!!!");
        }
        return false;
    }

    /**
     * Walks the array in order. An entry whose pid differs, or every entry when pid is null, is
     * searched through its children array, while a matching entry has its views built. Entries
     * without a children key throw inside the inner try, and that error is ignored.
     */
    private boolean findJsonData(JSONArray jsonArray, String pid) {

        boolean finded = false;

        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                // get property of the current row
                JSONObject parent = jsonArray.getJSONObject(i);
                if (pid == null || !parent.getString("pid").equals(pid)) {
                        // its children are a JSONArray
                        try {
                            JSONArray childArray = parent.getJSONArray("children");
                            finded = findJsonData(childArray, pid);
                        } catch (Exception ex) {
                            // do nothing if no children
                        }
                } else {

                    finded = true;

                    TextView header = new TextView(this);
                    header.setText(parent.getString("name"));
                    header.setTypeface(m_fontType);
                    header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    m_contentText.addView(header);

                    // The text block is shown only when it is longer than two characters, so very
                    // short values are skipped.
                    if (parent.getString("text") != null && parent.getString("text").length() > 2) {
                        LinearLayout llInfo = new LinearLayout(this);
                        llInfo.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        WebView webview = new WebView(this);
                        StringBuilder sb = new StringBuilder();
                        sb.append("<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
                        sb.append(parent.getString("text"));
                        sb.append("</body></HTML>");
                        // The base URL points at the app's assets, so the relative style.css link
                        // loads the stylesheet from assets.
                        webview.loadDataWithBaseURL("file:///android_asset/",
                                sb.toString(), "text/html", "utf-8", null);
                        // Margins here and below are raw pixels, not density-independent units.
                        param.setMargins(4, 0, 4, 10);
                        webview.setLayoutParams(param);
                        llInfo.addView(webview);
                        m_buttonContent.addView(llInfo);
                    }

                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams btnlayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

                    LinearLayout.LayoutParams txtlayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams llptxt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    txtlayoutParams.setMargins(4, 10, 4, 3); // lef,top,right,bottom
                    // The 250-pixel left margin pushes buttons using these parameters toward the
                    // right of their row.
                    btnlayoutParams.setMargins(250, 0, 0, 10);
                    llp.setMargins(4,5,20,5);

                    LinearLayout phoneNumberLayout = new LinearLayout(this);
                    phoneNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
                    phoneNumberLayout.setPadding(0, 4, 0, 4);
                    phoneNumberLayout.setGravity(Gravity.CENTER_VERTICAL);

                    ImageView phoneImg = new ImageView(this);
                    phoneImg.setImageResource(R.drawable.icon_phone);
                    phoneImg.setScaleType(ImageView.ScaleType.FIT_START);
                    phoneImg.setAdjustViewBounds(true);
                    phoneImg.setLayoutParams(llp);
                    phoneNumberLayout.addView(phoneImg);

                    TextView phoneNumber = new TextView(this);
                    phoneNumber.setText(parent.getString("phone_nr"));
                    phoneNumber.setTypeface(m_fontType);
                    phoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    phoneNumberLayout.addView(phoneNumber, llptxt);
                    m_buttonContent.addView(phoneNumberLayout);
                    // Kept for onClick, which builds the dial URI from this value.
                    m_phone = parent.getString("phone_nr");
                    Button makeCallbtn = new Button(this);
                    makeCallbtn.setText("Ring upp");
                    makeCallbtn.setTypeface(m_fontType);
                    makeCallbtn.setTextColor(getResources().getColor(R.color.vw_grey));
                    makeCallbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    makeCallbtn.setBackgroundResource(R.drawable.mail_phone_button);
                    makeCallbtn.setPadding(40, 0, 40, 0);
                    makeCallbtn.setTag("phone");
                    makeCallbtn.setOnClickListener(this);
                    ll.addView(makeCallbtn, btnlayoutParams);


                    // The website row is added only for values longer than two characters that are
                    // not the literal text "null", which JSONObject.getString returns for a JSON
                    // null.
                    if (parent.getString("website").length() > 2 && !"null".equals(parent.getString("website")))
                    {
                        LinearLayout llWebsite = new LinearLayout(this);
                        llWebsite.setOrientation(LinearLayout.VERTICAL);
                        m_website = parent.getString("website");
                        Button btnWebsite = new Button(this);
                        btnWebsite.setText(m_website);

                        Drawable websiteImg = getResources().getDrawable(R.drawable.icon_map);
                        // Bounds must be set because setCompoundDrawables draws the drawable at
                        // the given bounds, here 50 by 50 pixels, rather than its intrinsic size.
                        websiteImg.setBounds(0, 0, 50, 50);
                        btnWebsite.setCompoundDrawables(websiteImg, null, null, null);
                        btnWebsite.setCompoundDrawablePadding(10);

                        btnWebsite.setTypeface(m_fontType);
                        btnWebsite.setTextColor(getResources().getColor(R.color.vw_grey));
                        btnWebsite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        btnWebsite.setGravity(Gravity.LEFT);
                        btnWebsite.setGravity(Gravity.CENTER_VERTICAL);

                        btnWebsite.setBackgroundResource(R.drawable.question_button_item);
                        btnWebsite.setTag("website");
                        btnWebsite.setOnClickListener(this);
                        llWebsite.addView(btnWebsite, btnlayoutParams);
                        m_buttonContent.addView(llWebsite);
                    }
                    // Same rule as the website: skipped when two characters or shorter, or the
                    // text "null".
                    if (parent.getString("opening_hours").length() > 2 && !"null".equals(parent.getString("opening_hours")))
                    {
                        LinearLayout llOpenHours = new LinearLayout(this);
                        llOpenHours.setOrientation(LinearLayout.VERTICAL);
                        WebView webview = new WebView(this);
                        StringBuilder sb = new StringBuilder();
                        sb.append("<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
                        sb.append(parent.getString("opening_hours"));
                        sb.append("</body></HTML>");
                        webview.loadDataWithBaseURL("file:///android_asset/",
                                sb.toString(), "text/html", "utf-8", null);
                        llOpenHours.addView(webview, txtlayoutParams);
                        m_buttonContent.addView(llOpenHours);
                    }

                    // The call-button row is added last, after the optional website and
                    // opening-hours rows.
                    m_buttonContent.addView(ll);

                }

            }
            finded = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Alex test", "Json converting error!!!");
        }
        return finded;
    }

    @Override
    public void onClick(View v) {


        // The tag set at build time selects the action: "phone" opens the dialer with the number
        // filled in without placing the call, and any other tag belongs to the website button.
        if (v.getTag().toString() == "phone")
        {
            String number = "tel:" + m_phone;

            Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
            startActivity(phone);

    }
        else {
            if (!m_website.startsWith("http://") && !m_website.startsWith("https://"))
                m_website = "http://" + m_website;
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_website));
            startActivity(webIntent);

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA pixel format for the window surface once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
