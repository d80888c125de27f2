/*
 * Maps a brand string to the stylesheet and font asset names that the campaign page's HTML links
 * to. Matching calls equalsIgnoreCase on the constant, so a lowercase brand still matches and a
 * null brand falls through to the initial default.
 */
package com.lorsania.driverJournalLib;

public class WebViewHelper {

	/**
	 * Returns a bare file name, so the stylesheet has to sit at the root of the assets folder that
	 * CampaignFragment passes as its base URL. The default equals one branch's value, so that
	 * brand and an unknown brand yield the same file.
	 */
	public static String getCSSName(String brand) {
		String cssName = "volkswagen.css";

		if ("AUDI".equalsIgnoreCase(brand)) {
			cssName = "audi.css";
		} else if ("PORSCHE".equalsIgnoreCase(brand)) {
			cssName = "porsche.css";
		} else if ("SKODA".equalsIgnoreCase(brand)) {
			cssName = "skoda.css";
		} else if ("VOLKSWAGENFINANS".equalsIgnoreCase(brand)) {
			cssName = "vw_finans.css";
		} else if ("VOLKSWAGEN".equalsIgnoreCase(brand)) {
			cssName = "volkswagen.css";
		} else if ("VOLKSWAGENTRANSPORT".equalsIgnoreCase(brand)) {
			cssName = "vw_transport.css";
		} else if ("FLEET".equalsIgnoreCase(brand)) {
			cssName = "vw_fleet.css";
		}
		return cssName;
	}

	/**
	 * Non-default results include an asset subfolder, which is resolved against the same base URL.
	 * The last four branches all return one header font.
	 */
	public static String getHeaderFontName(String brand) {
		String fontName = "vwtextweb-regular.ttf";

		if ("AUDI".equalsIgnoreCase(brand)) {
			fontName = "audi/auditypeextendedbold.otf";
		} else if ("PORSCHE".equalsIgnoreCase(brand)) {
			fontName = "porsche/porschefranklingothiccon.ttf";
		} else if ("SKODA".equalsIgnoreCase(brand)) {
			fontName = "skoda/skodaprobold.ttf";
		} else if ("VOLKSWAGENFINANS".equalsIgnoreCase(brand)) {
			fontName = "volkswagen/vwheadweb-regular.ttf";
		} else if ("VOLKSWAGEN".equalsIgnoreCase(brand)) {
			fontName = "volkswagen/vwheadweb-regular.ttf";
		} else if ("VOLKSWAGENTRANSPORT".equalsIgnoreCase(brand)) {
			fontName = "volkswagen/vwheadweb-regular.ttf";
		} else if ("FLEET".equalsIgnoreCase(brand)) {
			fontName = "volkswagen/vwheadweb-regular.ttf";
		}

		return fontName;
	}

	/**
	 * Follows the layout of getHeaderFontName and returns the regular body font that each branch
	 * pairs with that header font.
	 */
	public static String getBodyFontName(String brand) {
		String fontName = "vwtextweb-regular.ttf";

		if ("AUDI".equalsIgnoreCase(brand)) {
			fontName = "audi/auditypenormal.otf";
		} else if ("PORSCHE".equalsIgnoreCase(brand)) {
			fontName = "porsche/porschenewsgothic.ttf";
		} else if ("SKODA".equalsIgnoreCase(brand)) {
			fontName = "skoda/skodaproregular.ttf";
		} else if ("VOLKSWAGENFINANS".equalsIgnoreCase(brand)) {
			fontName = "volkswagen/vwtextweb-regular.ttf";
		} else if ("VOLKSWAGEN".equalsIgnoreCase(brand)) {
			fontName = "volkswagen/vwtextweb-regular.ttf";
		} else if ("VOLKSWAGENTRANSPORT".equalsIgnoreCase(brand)) {
			fontName = "volkswagen/vwtextweb-regular.ttf";
		} else if ("FLEET".equalsIgnoreCase(brand)) {
			fontName = "volkswagen/vwtextweb-regular.ttf";
		}

		return fontName;
	}

}
