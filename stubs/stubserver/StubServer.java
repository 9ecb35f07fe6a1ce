// Stand-in for the plate registry's web services and the YouTube Data API's subscriptions endpoint (neither can
// be reached here): one small local HTTP server answering from its data file, stubs/server.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class StubServer implements HttpHandler {
    public static final int PORT = 8765;
    private static HttpServer server;
    private final JSONObject data;

    private StubServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the server on localhost:PORT, once; a server already there is taken as this one. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server.json")), StandardCharsets.UTF_8));
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", new StubServer(data));
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        Object answer;
        try {
            // The HTTP method and the query string are not checked, so a GET or a request with no
            // part parameter is answered like an insert, where YouTube's own endpoint tells them
            // apart.
            if (path.equals("/youtube/v3/subscriptions")) {
                JSONObject snippet = new JSONObject(body).getJSONObject("snippet");
                String title = data.getJSONObject("channels").optString(snippet.getJSONObject("resourceId").optString("channelId"), null);
                // Any Authorization value passes here; no token is checked.
                if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                    status = 401;
                    answer = error(401, "Login Required");
                } else if (title == null) {
                    status = 404;
                    answer = error(404, "Channel not found");
                } else {
                    answer = new JSONObject().put("kind", "youtube#subscription").put("snippet", snippet.put("title", title));
                }
            } else {
                answer = registry(path, form(body));
            }
        } catch (JSONException e) {
            status = 400;
            answer = e.getMessage();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The plate registry: details take searchinput and the code's Arabic letter, the others plate_number and plate_code
    private Object registry(String path, Map<String, String> form) throws JSONException {
        JSONObject car = null;
        JSONArray cars = data.getJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            JSONObject c = cars.getJSONObject(i);
            if (path.equals("/details") ? c.getString("plate").equals(form.get("searchinput")) && c.getString("letter").equals(form.get("code"))
                    : c.getString("plate").equals(form.get("plate_number")) && c.getString("code").equals(form.get("plate_code"))) {
                car = c;
            }
        }
        switch (path) {
            case "/details":
                return car == null || !car.has("details") ? "No Data Available" : new JSONArray().put(car.get("details"));
            case "/mechanic":
                return car == null || !car.has("mechanic")
                        ? answer(new JSONObject().put("status", "1").put("mechanic_data", new JSONObject().put("ResponseCode", "0")))
                        : answer(new JSONObject().put("status", "0").put("mechanic_data", car.get("mechanic")));
            case "/speed":
                return answer(new JSONObject().put("returndata", list(car, "speed")));
            case "/parkmeter":
                return answer(new JSONObject().put("parkmeter_data", new JSONObject().put("Ticket_Details", list(car, "parkmeter"))));
            default:
                throw new JSONException("No service at " + path);
        }
    }

    private static JSONArray list(JSONObject car, String name) {
        return car != null && car.has(name) ? car.optJSONArray(name) : new JSONArray();
    }

    private static JSONObject answer(JSONObject data) throws JSONException {
        return new JSONObject().put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
