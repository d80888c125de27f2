/*
 * Stand-in for the campaign server of CampaignListFragment and CampaignItemSlider. It answers
 * "/?jsson_call&category=N" with the campaigns of category N from stubs/campaigns/campaigns.json
 * as a JSON array of {name, content, date, image}, each image URL pointing back here, and serves
 * those images from stubs/campaigns/images/.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignServer implements HttpHandler {

    public static File dir = new File("stubs/campaigns");
    private static final Pattern CATEGORY = Pattern.compile("(?:^|&)category=(\\d+)");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (path.startsWith("/images/")) {
            File image = new File(dir, "images/" + new File(path).getName());
            if (image.isFile()) {
                StandIns.answer(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                StandIns.answer(exchange, 404, "text/plain", "Bilden finns inte");
            }
            return;
        }
        Matcher category = CATEGORY.matcher(query == null ? "" : query);
        if (!path.equals("/") || !query.contains("jsson_call") || !category.find()) {
            StandIns.answer(exchange, 404, "text/plain", "Okänd fråga");
            return;
        }
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(dir, "campaigns.json").toPath()), "UTF-8"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject campaign = all.getJSONObject(i);
                if (campaign.getInt("category") == Integer.parseInt(category.group(1))) {
                    found.put(new JSONObject()
                            .put("name", campaign.getString("name"))
                            .put("content", campaign.getString("content"))
                            .put("date", campaign.getString("date"))
                            .put("image", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + campaign.getString("image")));
                }
            }
            StandIns.answer(exchange, 200, "application/json", found.toString());
        } catch (JSONException e) {
            StandIns.answer(exchange, 500, "text/plain", e.getMessage());
        }
    }
}
