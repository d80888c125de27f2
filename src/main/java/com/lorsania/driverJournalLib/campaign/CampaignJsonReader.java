/*
 * Downloads a JSON array of campaigns on a background thread and hands the parsed list to every
 * registered CampaignListener on the UI thread. All state is static: one task instance, the URL it
 * loaded and the parser holding its result, so listeners on different screens share one download.
 * Each item's image is fetched while its object is parsed, so the whole list, bitmaps included, is
 * ready before any listener hears of it.
 */
package com.lorsania.driverJournalLib.campaign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CampaignJsonReader extends AsyncTask<String, Integer,Void>
{

	private static List<CampaignListener> campaignListeners = new ArrayList<CampaignListener>();
	private static CampaignJsonReader instance;
	private static AsyncCampaignJsonReader campaignParser;
	private static String loadedUrl;

	/**
	 * A listener that is already registered is not added again, so it is notified once per
	 * delivery.
	 */
	public static void addCampaignListener(CampaignListener campaignListener)
	{
		if (!campaignListeners.contains(campaignListener))
			campaignListeners.add(campaignListener);
	}
	
	public static void removeCampaignListener(CampaignListener campaignListener)
	{
		campaignListeners.remove(campaignListener);
	}
	
	// Runs the download once per URL; later calls re-deliver the already loaded items, unless
	// the last download failed
	public static void loadData(String url) {
		// A new task is needed when none exists, when the URL changed, or when the previous run
		// finished with no list, which happens when the request failed before parsing began. An
		// AsyncTask can execute only once, so each retry needs a fresh instance.
		if(instance == null || !url.equals(loadedUrl)
				|| (Status.FINISHED == instance.getStatus() && campaignParser.getCampaignItems() == null)) {
			instance = new CampaignJsonReader();
			loadedUrl = url;
		}
		if(Status.PENDING == instance.getStatus()) {
			instance.execute(url);
		} else if(Status.RUNNING != instance.getStatus() && Status.FINISHED == instance.getStatus()) {
			// A finished task is not rerun; calling onPostExecute directly re-sends the stored
			// list to the current listeners. A running task needs nothing here, because its own
			// completion notifies them.
			instance.onPostExecute(null);
		}
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// All network and parsing work happens in the parser's constructor, which runs here on the
		// background thread.
		campaignParser = new AsyncCampaignJsonReader(params[0]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// With no listener registered, nothing is delivered and only
		// CampaignListFragment.hideStatusText is called.
		if(campaignListeners.isEmpty()) {
			CampaignListFragment.hideStatusText();
		}
		for(CampaignListener campaignListener : campaignListeners)
		{
			// Listeners may receive null after a failed request, or a partial list when parsing
			// stopped partway with an error.
			campaignListener.updateCampaignData(campaignParser.getCampaignItems());
		}
	}
	
	private Bitmap fetchImage(String imageUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			URLConnection uCon = url.openConnection();
			uCon.connect();
			InputStream is = uCon.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private class AsyncCampaignJsonReader {
		private List<CampaignItem> campaignItems;

		public AsyncCampaignJsonReader(String urlString) {
			try {
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// The timeouts are in milliseconds: 15 seconds to connect and 10 seconds for each
				// read.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					JsonReader jsonReader = new JsonReader(new InputStreamReader(is,
							"UTF-8"));
					readCampaignArray(jsonReader);
				} finally {
					is.close();
					conn.disconnect();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void readCampaignArray(JsonReader jsonReader) throws IOException {
			campaignItems = new ArrayList<CampaignItem>();
			jsonReader.beginArray();
			while (jsonReader.hasNext()) {
				campaignItems.add(readCampaignItem(jsonReader));
			}
			jsonReader.endArray();
		}

		public CampaignItem readCampaignItem(JsonReader jsonReader)
				throws IOException {
			CampaignItem item = new CampaignItem();
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				String key = jsonReader.nextName();
				if (key.equals("name")) {
					item.setTitle(jsonReader.nextString());
				} else if (key.equals("content")) {
					item.setContent(jsonReader.nextString());
				} else if (key.equals("date")) {
					item.setDate(jsonReader.nextString());
				} else if (key.equals("image")) {
					// The image URL is downloaded immediately. A failed or undecodable download
					// leaves a null bitmap and still keeps the item.
					item.setImageBitmap(fetchImage(jsonReader.nextString()));
				} else {
					jsonReader.skipValue();
				}
			}
			jsonReader.endObject();

			return item;
		}

		public List<CampaignItem> getCampaignItems() {
			return campaignItems;
		}
	}
}
