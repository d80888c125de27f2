/*
 * Stand-ins for the servers that the app talks to, started once per test JVM:
 * content server and campaign server over http on 127.0.0.1:80, report service over
 * https on 127.0.0.1:443. The app's host names reach them through stubs/hosts
 * (-Djdk.net.hosts.file), and stubs/stub.p12 is the trusted certificate of the report service.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StandIns {

    private static HttpServer http;

    public static synchronized void start() throws Exception {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/Fleet-Support-Appar/", new ContentServer());
            http.createContext("/", new CampaignServer());
            http.start();
        }
        ReportServer.start();
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        answer(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
