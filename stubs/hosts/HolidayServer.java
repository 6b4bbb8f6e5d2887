// Stand-in for the holiday server: serves /uploads/festivals/version.txt, holiday.txt and all_holiday.txt over HTTP on loopback.
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each file is a text put under its name; a name not put answers 404. start() listens on
 * 127.0.0.1 at a free port and returns the base address ("http://127.0.0.1:PORT") that stands
 * for the real server's; the app reads it from the customization value Calendar.holiday_server
 * (system property customization.Calendar.holiday_server).
 */
public class HolidayServer {

    private static final String PATH = "/uploads/festivals/";

    private final Map<String, String> files = new ConcurrentHashMap<String, String>();
    private HttpServer server;

    /** Serves the text (UTF-8) as the file of that name, e.g. "version.txt". */
    public void put(String name, String text) {
        files.put(name, text);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops listening: the port then refuses connections. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String text = files.get(exchange.getRequestURI().getPath().substring(PATH.length()));
        byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(text == null ? 404 : 200, text == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
