package com.lorsania.driverJournalLib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Shows the brand-styled about screen. The arguments bundle must hold "brand" and "header",
 * because getArguments() is used without a null check.
 */
public class AboutFragment extends Fragment {

	int header;
	View rootView;
	String brand;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	Bundle bundle = this.getArguments();
    	brand = bundle.getString("brand", "");
        // header is a drawable resource id used both as the logo background and as the input for
        // sizing the logo.
        header = bundle.getInt("header", 0);
        
        rootView = inflater.inflate(R.layout.about_layout, container, false);
    	
        //header image
        setFont();
        ImageView iv = (ImageView)rootView.findViewById(R.id.about_logo);
        iv.setBackgroundResource(header);
        //calculate window height dynamically
        ImageHeaderSizeFixer.fixImageSize(getActivity().getWindowManager().getDefaultDisplay(), getResources(), header, iv);        
        
        //button
        ViewFixer.fixButton(rootView.findViewById(R.id.webiste_button), brand, getActivity().getAssets(), false);
        
        Button bttn = (Button) rootView.findViewById(R.id.webiste_button);
        bttn.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	String url = "";
        		// Brand names are matched case-sensitively and exactly. FLEET shares the finance
        		// URL with VOLKSWAGENFINANS.
        		if(brand.equals("SKODA")){
        			url = "http://www.brand-one.example/";
        		} else if(brand.equals("AUDI")){
        			url = "http://www.brand-two.example/";
        		} else if(brand.equals("PORSCHE")){
        			url = "http://www.brand-three.example/";
        		} else if(brand.equals("VOLKSWAGEN")){
        			url = "http://cars.brand-four.example/";
        		} else if(brand.equals("VOLKSWAGENFINANS")){
        			url = "http://www.finance-brand.example/";
        		} else if(brand.equals("VOLKSWAGENTRANSPORT")){
        			url = "http://www.transport-brand.example/";
        		} else if(brand.equals("FLEET")){
        			url = "http://www.finance-brand.example/";
        		}
        		
               	// ACTION_VIEW with an http Uri lets the system pick a browser to open the brand
               	// site.
               	Intent browserIntent = new Intent(	android.content.Intent.ACTION_VIEW, 
    												Uri.parse(url));
               	startActivity(browserIntent);
            }
          });
        return rootView;
    }
    /**
     * Headers get the brand's bold typeface and body texts the normal one, both loaded from the
     * activity's assets.
     */
    private void setFont(){
    	ViewFixer.fixHeaderText(rootView.findViewById(R.id.aboutHeader1), brand, "bold", getActivity().getAssets(), getActivity());
    	ViewFixer.fixHeaderText(rootView.findViewById(R.id.aboutHeader2), brand, "bold", getActivity().getAssets(), getActivity());
    	ViewFixer.fixHeaderText(rootView.findViewById(R.id.aboutHeader3), brand, "bold", getActivity().getAssets(), getActivity());
    	ViewFixer.fixHeaderText(rootView.findViewById(R.id.aboutHeader5), brand, "bold", getActivity().getAssets(), getActivity());
    	
    	ViewFixer.fixTextView(rootView.findViewById(R.id.aboutText1), brand, "normal", getActivity().getAssets(), getActivity());
    	ViewFixer.fixTextView(rootView.findViewById(R.id.aboutText2), brand, "normal", getActivity().getAssets(), getActivity());
    	ViewFixer.fixTextView(rootView.findViewById(R.id.aboutText3), brand, "normal", getActivity().getAssets(), getActivity());
    	ViewFixer.fixTextView(rootView.findViewById(R.id.aboutText3), brand, "normal", getActivity().getAssets(), getActivity());
    }
}
