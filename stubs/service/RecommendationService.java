// Stands in for the recommendation service (https://mobile-service.example), which can't be had:
// POST /recommend serves the documents of articles.json a page at a time per device, POST /events
// keeps the event batches it is sent. JDK only.
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendationService {
    /** Documents per page. */
    public static final int PAGE = 5;
    private static final Pattern DEVICE = Pattern.compile("\"device_id\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern REFRESH = Pattern.compile("\"refresh\"\\s*:\\s*true");

    private final HttpServer server;
    /** articles.json holds one document per line, so each is taken without a JSON parser. */
    private final List<String> documents = new ArrayList<>();
    private final Map<String, Integer> nextPage = new HashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private int slate;

    /** Starts on the loopback address; port 0 takes a free one. */
    public RecommendationService(int port) throws IOException {
        try (InputStream in = RecommendationService.class.getResourceAsStream("articles.json")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.startsWith("{")) documents.add(line.endsWith(",") ? line.substring(0, line.length() - 1) : line);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/recommend", this::recommend);
        server.createContext("/events", this::event);
        server.start();
    }

    /** Base URL, e.g. for the system property newsfeed.service. */
    public String url() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getHostString() + ":" + a.getPort();
    }

    /** The event batches received, one JSON text each. */
    public List<String> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    private void recommend(HttpExchange ex) throws IOException {
        String body = read(ex);
        Matcher m = DEVICE.matcher(body);
        String device = m.find() ? m.group(1) : "";
        int page;
        synchronized (this) {
            page = REFRESH.matcher(body).find() ? 0 : nextPage.getOrDefault(device, 0);
            nextPage.put(device, page + 1);
            slate++;
        }
        List<String> docs = documents.subList(Math.min(page * PAGE, documents.size()), Math.min((page + 1) * PAGE, documents.size()));
        System.out.println("recommend device=" + device + " page=" + page + " documents=" + docs.size());
        reply(ex, 200, "{\"slate_id\":\"slate-" + slate + "\",\"box_id\":\"feed\",\"method_id\":\"stand-in\","
                + "\"user\":{\"id\":\"user-" + device + "\",\"ab_group_id\":\"a\"},\"documents\":[" + String.join(",", docs) + "]}");
    }

    private void event(HttpExchange ex) throws IOException {
        String body = read(ex);
        events.add(body);
        System.out.println("events " + body);
        reply(ex, 200, "{}");
    }

    private static String read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the service alone: args[0] is the port (default 8080). */
    public static void main(String[] args) throws IOException {
        RecommendationService s = new RecommendationService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recommendation service at " + s.url());
    }
}
