/*
 * Stand-in for the content server of UpdateService. It serves each page of stubs/pages (a JSON
 * tree of entries) under /Fleet-Support-Appar/<page>/, and under Versionshantering/ the version
 * list: a JSON array of {"pid", "date"}, the pid of each page's root entry and the time its file
 * last changed, so that a changed page gets a new date.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer implements HttpHandler {

    /** The folder that the pages are read from. */
    public static File pages = new File("stubs/pages");

    private static final Pattern PID = Pattern.compile("\"pid\"\\s*:\\s*\"([^\"]*)\"");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().replaceAll("^/Fleet-Support-Appar/|/$", "");
        if (page.equals("Versionshantering")) {
            StringBuilder list = new StringBuilder("[");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (File file : pages.listFiles()) {
                Matcher root = PID.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                if (root.find()) {
                    list.append(list.length() > 1 ? "," : "").append("{\"pid\": \"").append(root.group(1))
                            .append("\", \"date\": \"").append(format.format(new Date(file.lastModified()))).append("\"}");
                }
            }
            StandIns.answer(exchange, 200, "application/json", list.append("]").toString());
            return;
        }
        File file = new File(pages, page + ".json");
        if (page.contains("/") || !file.isFile()) {
            StandIns.answer(exchange, 404, "text/plain", "Sidan finns inte");
        } else {
            StandIns.answer(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
        }
    }
}
