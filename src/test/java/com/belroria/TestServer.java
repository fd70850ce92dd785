/*
 * Serves canned replies to tests over real HTTP on a free local port. Each request is read in
 * full, logged in requests, its body stored under its path in bodies, and then answered from the
 * replies entry for that path. An entry may chain to a next entry, which takes its place after one
 * use, so a path can fail first and succeed later. png builds single-colour picture bodies for
 * these replies.
 */
package com.belroria;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 that answers each path with the status and body set for it (404
 * for others) and records each request as "METHOD path" with its body.
 */
public class TestServer implements AutoCloseable {
    /**
     * Arrival order across all paths; the handler thread appends while the test thread reads,
     * hence the copy-on-write list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Only the latest body per path survives, since a later request to the same path overwrites
     * it.
     */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /**
     * Each value is {Integer status, byte[] body} with an optional third element: another such
     * array to use from the next request on.
     */
    private final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so unknown paths also reach this handler and get
        // 404.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + path);
            bodies.put(path, body.toByteArray());
            Object[] reply = replies.getOrDefault(path, new Object[] {404, new byte[0]});
            // This is how failOnce works: after its first use the failing entry is replaced by its
            // chained 200 entry.
            Object next = reply.length > 2 ? reply[2] : null;
            if (next != null) {
                replies.put(path, (Object[]) next);
            }
            byte[] data = (byte[]) reply[1];
            // A length of -1 tells HttpExchange there is no body; 0 would mean a chunked body of
            // any length.
            exchange.sendResponseHeaders((Integer) reply[0], data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
    }

    /**
     * Replaces any earlier entry for the path, including a pending failOnce chain.
     */
    public TestServer reply(String path, int status, byte[] body) {
        replies.put(path, new Object[] {status, body});
        return this;
    }

    /** Answers the first request for path with status, and the ones after it with 200 and body. */
    public TestServer failOnce(String path, int status, byte[] body) {
        replies.put(path, new Object[] {status, new byte[0], new Object[] {200, body}});
        return this;
    }

    public TestServer reply(String path, String json) {
        return reply(path, 200, json.getBytes());
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A PNG picture of one colour. */
    public static byte[] png(int color, int width, int height) {
        // ARGB_8888 keeps the exact colour, so tests can compare pixels to it after decoding.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
