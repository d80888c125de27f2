/*
 * Stand-in for the mileage report service of MileageReportActivity (https, certificate
 * stubs/stub.p12). It parses the MileageReportRequest XML, checks that every field is there and
 * that the readings are whole numbers, keeps each accepted report, and answers XML whose
 * ResultMessage is built from the request. It checks no real password: any non-empty one passes.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ReportServer implements HttpHandler {

    /** The accepted reports, each as its fields by name. */
    public static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

    private static final String[] FIELDS = {"UserName", "Password", "Year", "Month", "OutgoingMileage", "MileageInDuty"};
    private static HttpsServer https;

    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        char[] password = "stubstub".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream("stubs/stub.p12");
        keys.load(in, password);
        in.close();
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/FleetSupportAppServiceHandler.ashx", new ReportServer());
        https.start();
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            StandIns.answer(exchange, 405, "text/plain", "Endast POST");
            return;
        }
        Map<String, String> report = new LinkedHashMap<String, String>();
        String message;
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
            if (!request.getDocumentElement().getNodeName().equals("MileageReportRequest")) {
                throw new IllegalArgumentException("Okänd förfrågan " + request.getDocumentElement().getNodeName() + ".");
            }
            for (String field : FIELDS) {
                Node node = request.getElementsByTagName(field).item(0);
                if (node == null || node.getTextContent().trim().isEmpty()) {
                    throw new IllegalArgumentException("Fältet " + field + " saknas.");
                }
                report.put(field, node.getTextContent().trim());
            }
            for (String number : new String[] {"Year", "Month", "OutgoingMileage", "MileageInDuty"}) {
                if (!report.get(number).matches("\\d+")) {
                    throw new IllegalArgumentException(number + " måste vara ett heltal, inte " + report.get(number) + ".");
                }
            }
            synchronized (reports) {
                reports.add(report);
            }
            message = "Kilometerrapporten för " + report.get("Year") + "-" + report.get("Month") + " med "
                    + report.get("MileageInDuty") + " tjänstekilometer är mottagen.";
        } catch (IllegalArgumentException e) {
            message = e.getMessage();
        } catch (Exception e) {
            message = "Förfrågan kunde inte läsas.";
        }
        StandIns.answer(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<MileageReportResponse><ResultMessage>"
                + message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</ResultMessage></MileageReportResponse>");
    }
}
