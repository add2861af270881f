// Stand-in for the business API server, which can't be had here. It does the server's work on its
// own data file (accounts.xml beside it): checks the credentials that CallAPI sends, answers from
// the account's SIMs and credit, and accepts or refuses an SMS.
package businessapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Answers POSTs to simListLite, credit and sendSms under any base path, with the form fields
 * username and token (and msisdn and message for sendSms) and a Basic authorization header. Every
 * reply is a result document: done, and errorCode and errorMessage when done is false.
 */
public class BusinessApiServer {

    private final Element accounts;
    private final HttpServer server;
    /** Path of the last request, e.g. /test/services/business-api/credit. */
    public volatile String lastPath;
    /** Each accepted SMS as "msisdn: message". */
    public final List<String> smsSent = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws Exception {
        new BusinessApiServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Business API stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    public BusinessApiServer(int port, File dataFile) throws Exception {
        accounts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getDocumentElement();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        lastPath = path;
        if (!"POST".equals(exchange.getRequestMethod())
                || !List.of("simListLite", "credit", "sendSms").contains(endpoint)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Element account = account(form, exchange.getRequestHeaders().getFirst("Authorization"));
        String reply;
        if (account == null) {
            reply = error(10, "Invalid credentials");
        } else if (endpoint.equals("simListLite")) {
            StringBuilder sims = new StringBuilder("<done>true</done><sims>");
            for (Element sim : children(account, "sim")) {
                sims.append("<sim>");
                for (Element field : children(sim, null)) {
                    sims.append('<').append(field.getTagName()).append('>').append(escape(field.getTextContent()))
                            .append("</").append(field.getTagName()).append('>');
                }
                sims.append("</sim>");
            }
            reply = sims.append("</sims>").toString();
        } else if (endpoint.equals("credit")) {
            reply = "<done>true</done><amount>" + account.getAttribute("amount") + "</amount><currency>"
                    + account.getAttribute("currency") + "</currency>";
        } else {
            reply = sendSms(account, form.getOrDefault("msisdn", ""), form.getOrDefault("message", ""));
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + reply + "</result>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The account whose API username, token and Basic credentials all match, or null. */
    private Element account(Map<String, String> form, String authorization) {
        for (Element account : children(accounts, "account")) {
            String basic = "Basic " + Base64.getEncoder().encodeToString((account.getAttribute("authUser") + ":"
                    + account.getAttribute("authPassword")).getBytes(StandardCharsets.UTF_8));
            if (account.getAttribute("username").equals(form.get("username"))
                    && account.getAttribute("token").equals(form.get("token")) && basic.equals(authorization)) {
                return account;
            }
        }
        return null;
    }

    private String sendSms(Element account, String msisdn, String message) {
        for (Element sim : children(account, "sim")) {
            if (msisdn.equals(text(sim, "msisdn"))) {
                if (!"active".equals(text(sim, "status"))) {
                    return error(22, "SIM not active");
                }
                if (message.isEmpty()) {
                    return error(23, "Empty message");
                }
                smsSent.add(msisdn + ": " + message);
                System.out.println("SMS to " + msisdn + ": " + message);
                return "<done>true</done>";
            }
        }
        return error(21, "SIM not found");
    }

    private static String error(int code, String message) {
        return "<done>false</done><errorCode>" + code + "</errorCode><errorMessage>" + message + "</errorMessage>";
    }

    private static String text(Element sim, String tag) {
        List<Element> fields = children(sim, tag);
        return fields.isEmpty() ? null : fields.get(0).getTextContent();
    }

    /** Child elements named tag, or all of them when tag is null. */
    private static List<Element> children(Element parent, String tag) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
