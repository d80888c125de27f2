package com.lorsania.driverJournalLib.campaign;

import android.graphics.Bitmap;

/**
 * One campaign as CampaignJsonReader reads it: title, HTML content, date and the fetched image.
 */
public class CampaignItem {

	private String title;
	private String content;
	private String date;
	private Bitmap imageBitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}
}
