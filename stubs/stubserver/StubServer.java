// Stand-in for the app's three web sources (IP geolocation, remote config, recitation mp3s):
// a loopback HTTP server for tests and runs. Point ConfigKeys.LOCATION_SOURCE at url() + "/json",
// ConfigKeys.CONFIG_SOURCE(_LEGACY) at url() + "/config.json" and AppConstants.AUDIO_URL at url() + "/audio/".
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {
    // Caller IP -> "countryCode|country|lat|lon"; tests may change it.
    public final Map<String, String> places = new HashMap<>();
    private volatile String config = "{\"countries\":\"ES,AD\",\"mode\":1,\"interval\":180000}";
    private HttpServer server;

    public StubServer() {
        places.put("127.0.0.1", "BD|Bangladesh|23.7104|90.4074");
    }

    public void setConfig(String json) {
        config = json;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", this::location);
        server.createContext("/config.json", e -> send(e, 200, "application/json", config.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/audio/", this::audio);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void location(HttpExchange e) throws IOException {
        String place = places.get(e.getRemoteAddress().getAddress().getHostAddress());
        String json = "{\"status\":\"fail\"}";
        if (place != null) {
            String[] p = place.split("\\|");
            json = "{\"status\":\"success\",\"countryCode\":\"" + p[0] + "\",\"country\":\"" + p[1]
                    + "\",\"lat\":" + p[2] + ",\"lon\":" + p[3] + "}";
        }
        send(e, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void audio(HttpExchange e) throws IOException {
        if (e.getRequestURI().getPath().matches("/audio/[0-9]{6}\\.mp3")) {
            send(e, 200, "audio/mpeg", silentMp3());
        } else {
            send(e, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // Ten MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each) with all-zero side info
    // and main data: about a quarter second of silence.
    static byte[] silentMp3() {
        byte[] mp3 = new byte[10 * 417];
        for (int i = 0; i < mp3.length; i += 417) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x90;
            mp3[i + 3] = (byte) 0x64;
        }
        return mp3;
    }

    private static void send(HttpExchange e, int code, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(code, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }
}
