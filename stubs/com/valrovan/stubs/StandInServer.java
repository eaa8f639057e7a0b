package com.valrovan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's servers (the report server and the fusion server), on 127.0.0.1 at the
 * port that the assets' "domain" setting names. It prints every request it gets, keeps them for a
 * run to read, and answers each path with the body that a run set, a success body by default.
 */
public class StandInServer {
    public static final int PORT = 18765;
    public static final String OK_BODY = "{\"ret\":0,\"msg\":\"success\",\"data\":{}}";

    private static StandInServer sInstance;

    private final HttpServer mServer;
    private final List<String[]> mRequests = new ArrayList<>();
    private final Map<String, byte[]> mBodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> mCodes = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts the server once per process; later calls clear its requests and answers. */
    public static synchronized StandInServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new StandInServer();
        }
        sInstance.reset();
        return sInstance;
    }

    public void reset() {
        synchronized (mRequests) {
            mRequests.clear();
        }
        mBodies.clear();
        mCodes.clear();
    }

    /** Answers the path with this body and HTTP 200. */
    public void answer(String path, String body) {
        answer(path, 200, body);
    }

    public void answer(String path, int code, String body) {
        answer(path, code, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the path with these bytes (an image, say). */
    public void answer(String path, int code, byte[] body) {
        mBodies.put(path, body);
        mCodes.put(path, code);
    }

    /** Each request as {path, body}, in the order they came. */
    public List<String[]> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    public List<String> bodies(String path) {
        List<String> out = new ArrayList<>();
        for (String[] r : requests()) {
            if (r[0].equals(path)) {
                out.add(r[1]);
            }
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        synchronized (mRequests) {
            mRequests.add(new String[]{path, body});
        }
        System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + body);
        byte[] out = mBodies.getOrDefault(path, OK_BODY.getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(mCodes.getOrDefault(path, 200), out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }
}
