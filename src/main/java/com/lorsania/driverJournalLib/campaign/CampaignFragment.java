/*
 * Shows one campaign page, made of an image, a branded title and HTML content in a WebView, all
 * taken from the argument bundle that CampaignItemSlider fills. The HTML is prefixed with font and
 * stylesheet references whose relative names resolve against the asset folder. Link clicks go
 * through a client that keeps campaign-host links inside the WebView.
 */
package com.lorsania.driverJournalLib.campaign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.driverJournalLib.ImageHeaderSizeFixer;
import com.lorsania.driverJournalLib.R;
import com.lorsania.driverJournalLib.ViewFixer;
import com.lorsania.driverJournalLib.WebViewHelper;

import java.util.Locale;

public class CampaignFragment extends Fragment {
	
	private String brand;
	private int header;
	private View rootView;
	@Override
	public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		Bundle args = getArguments();
		// An absent brand becomes empty, which matches no brand and so takes the default styling
		// in ViewFixer and WebViewHelper.
		brand = args.getString("brand", "");
		// header is a drawable resource id, or 0 when missing, and fixImage then sets that 0 as
		// the background, which clears it.
		header = args.getInt("header", 0);
		Bitmap img = args.getParcelable("image");
		String title = args.getString("title");
		String content = args.getString("content");
		
		rootView = inflater.inflate(R.layout.campaign_layout, container, false);
		
		//Hidding actionbar
		((AppCompatActivity)getActivity()).getSupportActionBar().hide();
		
		ImageView campaignImage = (ImageView) rootView.findViewById(R.id.campaing_image);
		TextView tv = (TextView) rootView.findViewById(R.id.campaing_title);
		WebView wv = (WebView) rootView.findViewById(R.id.campaing_content);
		
		campaignImage.setImageBitmap(img);
		tv.setText(title);
		ViewFixer.fixView(tv, brand, getActivity().getAssets(), "headerText");
		// Declares the brand's header and body fonts under the family names headerFont and
		// bodyFont. Their urls are relative, so they resolve only because of the asset base URL
		// passed to loadDataWithBaseURL.
		String html = "<html><head><style rel=\"stylesheet\" >@font-face { font-family: 'headerFont'; src: url('"
                + WebViewHelper.getHeaderFontName(brand) + "');}@font-face { font-family: 'bodyFont'; src: url('"
                + WebViewHelper.getBodyFontName(brand) + "');}</style>";
        html += "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + WebViewHelper.getCSSName(brand) + "\" />";
        html += content;

        wv.setWebViewClient(new CustomWebViewClient());
        wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

		
		fixImage();
		
		return rootView;
	}
	
	private void fixImage() {
		ImageView campaignListLogo = (ImageView) rootView.findViewById(R.id.campaign_list_logo);
		campaignListLogo.setBackgroundResource(header);
		ImageHeaderSizeFixer.fixImageSize(getActivity().getWindowManager().getDefaultDisplay(), getResources(), header, campaignListLogo);
	}

	// Loads links to the campaign host in place, opens all others externally
	private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in both cases stops the WebView's own handling. Campaign-host links
            // are loaded in place, and any other URL goes to whichever app handles ACTION_VIEW.
            if (isCampaignHost(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
            return true;
        }

        /**
         * A URL without a host yields null and counts as external. The suffix test includes the
         * leading dot, so a subdomain of the campaign host matches, while a host that merely ends
         * in the same letters without a dot boundary does not.
         */
        private boolean isCampaignHost(String host) {
            if (host == null) {
                return false;
            }
            String h = host.toLowerCase(Locale.US);
            return h.equals("content.example") || h.endsWith(".content.example");
        }

    }
}
