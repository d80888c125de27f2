/*
 * Styles Android views for a brand given as a string by loading a typeface from the app's assets
 * and, for tabs and buttons, setting text color, layout or a background drawable. Every method
 * compares brand with case-sensitive equals, so a null brand throws NullPointerException and any
 * unmatched value, including one in a different letter case, takes the final else branch. Each
 * call builds a fresh Typeface with createFromAsset, and no state is kept between calls. The three
 * text wrappers feed fixView, which picks a regular or a header font from a role tag.
 */
package com.lorsania.driverJournalLib;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ViewFixer {

	/**
	 * Sets a tab's font and white text for the brand, and only the second branch also fixes the
	 * size at 13 dp. The fourth branch and the final else load the same font, so an unknown brand
	 * renders like the fourth one.
	 */
	public static void fixMenuTab(TextView t, String brand, AssetManager assets) {
		Typeface tf;
		if (brand.equals("SKODA")) {
			tf = Typeface.createFromAsset(assets, "skoda/skodaprobold.ttf");
			t.setTypeface(tf);
			t.setTextColor(Color.WHITE);
		} else if (brand.equals("AUDI")) {
			tf = Typeface.createFromAsset(assets, "audi/auditypeextendednormal.otf");
			t.setTypeface(tf);
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			t.setTextColor(Color.WHITE);
		} else if (brand.equals("PORSCHE")) {
			tf = Typeface.createFromAsset(assets, "porsche/porschefranklingothiccon.ttf");
			t.setTypeface(tf);
			t.setTextColor(Color.WHITE);
		} else if (brand.equals("VOLKSWAGENFINANS")) {
			tf = Typeface.createFromAsset(assets, "volkswagen/vwheadweb-regular.ttf");
			t.setTypeface(tf);
			t.setTextColor(Color.WHITE);
		} else {
			tf = Typeface.createFromAsset(assets, "volkswagen/vwheadweb-regular.ttf");
			t.setTypeface(tf);
			t.setTextColor(Color.WHITE);
		}

		t.setAllCaps(false);
		// The params are LinearLayout's, so the tab is meant to sit in a LinearLayout. The weight
		// 17 sets its share of the parent's space relative to its siblings' weights, and filling
		// both directions with centered gravity keeps the label in the middle of that share.
		t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17));
		t.setGravity(Gravity.CENTER);
	}

	/**
	 * btn must be a Button, because each branch casts it to apply the font; any other view throws
	 * ClassCastException. With onlyTypeface true, the view keeps its current background and only
	 * the font changes. The third branch also requests bold style on top of the loaded font.
	 */
	public static void fixButton(View btn, String brand, AssetManager assets, boolean onlyTypeface) {
		Typeface tf;
		if (brand.equals("SKODA")) {
			if (!onlyTypeface) {
				btn.setBackgroundResource(R.drawable.big_button_skoda);
			}
			tf = Typeface.createFromAsset(assets, "skoda/skodaprobold.ttf");
			((Button) btn).setTypeface(tf);
		} else if (brand.equals("AUDI")) {
			if (!onlyTypeface) {
				btn.setBackgroundResource(R.drawable.big_button_audi);
			}
			tf = Typeface.createFromAsset(assets, "audi/auditypebold.otf");
			((Button) btn).setTypeface(tf);
		} else if (brand.equals("PORSCHE")) {
			if (!onlyTypeface) {
				btn.setBackgroundResource(R.drawable.big_button_porche);
			}
			tf = Typeface.createFromAsset(assets, "porsche/porschefranklingothiccon.ttf");
			((Button) btn).setTypeface(tf, Typeface.BOLD);
		} else if (brand.equals("VOLKSWAGENFINANS")) {
			if (!onlyTypeface) {
				btn.setBackgroundResource(R.drawable.big_button_vwfs);
			}
			tf = Typeface.createFromAsset(assets, "volkswagen/vwtextweb-bold.ttf");
			((Button) btn).setTypeface(tf);
		} else {
			if (!onlyTypeface) {
				btn.setBackgroundResource(R.drawable.big_button_volkswagen);
			}
			tf = Typeface.createFromAsset(assets, "volkswagen/vwtextweb-bold.ttf");
			((Button) btn).setTypeface(tf);
		}
	}

	/**
	 * Works like fixButton but always replaces the background with a secondary drawable. There is
	 * no branch for fixButton's fourth brand string, so that brand gets the final else drawable
	 * and font here.
	 */
	public static void fixSecondaryButton(View btn, String brand, AssetManager assets) {
		Typeface tf;

		if (brand.equals("SKODA")) {
			tf = Typeface.createFromAsset(assets, "skoda/skodaprobold.ttf");
			((Button) btn).setTypeface(tf);
			btn.setBackgroundResource(R.drawable.big_secondary_button_skoda);
		} else if (brand.equals("AUDI")) {
			btn.setBackgroundResource(R.drawable.big_secondary_button_audi);
			tf = Typeface.createFromAsset(assets, "audi/auditypebold.otf");
			((Button) btn).setTypeface(tf);
		} else if (brand.equals("PORSCHE")) {
			btn.setBackgroundResource(R.drawable.big_secondary_button_porche);
			tf = Typeface.createFromAsset(assets, "porsche/porschefranklingothiccon.ttf");
			((Button) btn).setTypeface(tf, Typeface.BOLD);
		} else {
			btn.setBackgroundResource(R.drawable.big_secondary_button_volkswagen);
			tf = Typeface.createFromAsset(assets, "volkswagen/vwtextweb-bold.ttf");
			((Button) btn).setTypeface(tf);
		}
	}

	/**
	 * Delegates with the role tag textView, and of its parameters only myView, brand and assets
	 * reach fixView.
	 */
	public static void fixTextView(View myView, String brand, String setting, AssetManager assets, Activity activity) {
		fixView(myView, brand, assets, "textView");
	}

	public static void fixEditText(View myView, String brand, String settings, AssetManager assets, Activity activity) {
		fixView(myView, brand, assets, "editText");
	}

	public static void fixHeaderText(View myView, String brand, String settings, AssetManager assets, Activity activity) {
		fixView(myView, brand, assets, "headerText");
	}

	/**
	 * Each brand branch first loads the regular body font and applies it for textView and
	 * editText, while headerText replaces it with the branch's header font before applying it. A
	 * viewTyp matching no tag loads the font but changes nothing. myView must be a TextView, or an
	 * EditText for editText, because it is cast.
	 */
	public static void fixView(View myView, String brand, AssetManager assets, String viewTyp) {
		Typeface tf;
		if (brand.equals("SKODA")) {
			tf = Typeface.createFromAsset(assets, "skoda/skodaproregular.ttf");
			if (viewTyp.equals("textView")) {
				((TextView) myView).setTypeface(tf);
			} else if (viewTyp.equals("editText")) {
				((EditText) myView).setTypeface(tf);
			} else if (viewTyp.equals("headerText")) {
				tf = Typeface.createFromAsset(assets, "skoda/skodaprobold.ttf");
				((TextView) myView).setTypeface(tf);
			}
		} else if (brand.equals("AUDI")) {
			tf = Typeface.createFromAsset(assets, "audi/auditypenormal.otf");
			if (viewTyp.equals("textView")) {
				((TextView) myView).setTypeface(tf);
			} else if (viewTyp.equals("editText")) {
				((EditText) myView).setTypeface(tf);
			} else if (viewTyp.equals("headerText")) {
				tf = Typeface.createFromAsset(assets, "audi/auditypeextendednormal.otf");
				((TextView) myView).setTypeface(tf);
			}
		} else if (brand.equals("PORSCHE")) {
			tf = Typeface.createFromAsset(assets, "porsche/porschenewsgothic.ttf");
			if (viewTyp.equals("textView")) {
				((TextView) myView).setTypeface(tf);
			} else if (viewTyp.equals("editText")) {
				((EditText) myView).setTypeface(tf);
			} else if (viewTyp.equals("headerText")) {
				tf = Typeface.createFromAsset(assets, "porsche/porschefranklingothiccon.ttf");
				((TextView) myView).setTypeface(tf);
			}
		} else if (brand.equals("VOLKSWAGENFINANS")) {
			tf = Typeface.createFromAsset(assets, "volkswagen/vwtextweb-regular.ttf");
			if (viewTyp.equals("textView")) {
				((TextView) myView).setTypeface(tf);
			} else if (viewTyp.equals("editText")) {
				((EditText) myView).setTypeface(tf);
			} else if (viewTyp.equals("headerText")) {
				tf = Typeface.createFromAsset(assets, "volkswagen/vwheadweb-regular.ttf");
				((TextView) myView).setTypeface(tf);
			}
		} else {
			tf = Typeface.createFromAsset(assets, "volkswagen/vwtextweb-regular.ttf");
			if (viewTyp.equals("textView")) {
				((TextView) myView).setTypeface(tf);
			} else if (viewTyp.equals("editText")) {
				((EditText) myView).setTypeface(tf);
			} else if (viewTyp.equals("headerText")) {
				tf = Typeface.createFromAsset(assets, "volkswagen/vwheadweb-regular.ttf");
				((TextView) myView).setTypeface(tf);
			}
		}
	}
}
