/*
 * Stand-in for the servers the app calls, run on this machine: the signal feed
 * (GET /live/tick serves the tick JSON last set with setFeed, {"ok":false} until then), the licence
 * and entitlement endpoints (api.php action=me, autopilot_auth, autopilot_ping: always refused)
 * and the voice endpoint (api.php action=ai_voice_speak: a short WAV tone built from the request).
 * install() starts it once per JVM and sends https requests for hosts ending in ".example" to it
 * through a URL handler, so the app keeps its own URLs. State lives in system properties, which
 * every class loader (the Robolectric sandbox too) sees alike.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class Servers {
    private static final String PORT = "stubs.port", FEED = "stubs.feed", LOG = "stubs.log";

    private Servers() {
    }

    /** Starts the servers and the URL handler once per JVM; later calls do nothing. */
    public static synchronized void install() throws IOException {
        if (System.getProperty(PORT) != null) return;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", Servers::handle);
        server.start();
        System.getProperties().put(LOG, new ConcurrentLinkedQueue<String>());
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        URLStreamHandler jdk = jdkHttps();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!u.getHost().endsWith(".example")) {
                    if (jdk == null) throw new IOException("no route to " + u.getHost());
                    return new URL(null, u.toString(), jdk).openConnection();
                }
                Proxy local = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.getInteger(PORT)));
                return new URL("http", u.getHost(), u.getFile()).openConnection(local);
            }
        });
    }

    private static URLStreamHandler jdkHttps() {
        try {
            return (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler").getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** What GET /live/tick serves from now on. */
    public static void setFeed(String json) {
        System.setProperty(FEED, json);
    }

    /** Every request so far, as "METHOD /path?query", oldest first. */
    @SuppressWarnings("unchecked")
    public static Queue<String> requests() {
        return (Queue<String>) System.getProperties().get(LOG);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        requests().add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + "?" + query);
        String path = ex.getRequestURI().getPath();
        if (path.equals("/live/tick")) {
            send(ex, 200, "application/json", System.getProperty(FEED, "{\"ok\":false}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api.php") && query.contains("action=ai_voice_speak")) {
            send(ex, 200, "audio/wav", wav(body));
        } else if (path.equals("/api.php") && query.matches(".*action=(me|autopilot_auth|autopilot_ping)\\b.*")) {
            int code = query.contains("action=me") ? 401 : 403;
            send(ex, code, "application/json", "{\"ok\":false,\"entitled\":false,\"error\":\"licence refused\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** 16-bit mono 8 kHz PCM: half a second plus a millisecond a request byte, pitch from the request. */
    static byte[] wav(byte[] request) {
        int samples = 8 * (500 + request.length);
        double hz = 300 + Math.floorMod(java.util.Arrays.hashCode(request), 500);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }
}
