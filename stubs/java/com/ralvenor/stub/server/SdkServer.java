// Stand-in of the game's SDK server for local runs and tests. Not the real server: every answer
// is worked out here from the request and from the in-memory state of this stand-in.
package com.ralvenor.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A loopback-only stand-in of the SDK server. It keeps users, tokens and orders in memory and
 * works every answer out from the request. Start it with {@link #start(int)}, point the app's SDK
 * URL at {@link #baseUrl()}, and use the setters to steer it from tests.
 */
public final class SdkServer {

    private static SdkServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    private final StubState state = new StubState();
    private final ApiEndpoints api;
    private final WebContent web;

    private SdkServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.port = server.getAddress().getPort();
        this.api = new ApiEndpoints(state, baseUrl());
        this.web = new WebContent(state);
    }

    /**
     * Starts the server on 127.0.0.1 at port (0 picks a free port) and returns it. If this class
     * loader already has a running server, that one is returned whatever the port.
     *
     * @throws UncheckedIOException when the port cannot be bound, for example when it is taken
     */
    public static synchronized SdkServer start(int port) {
        if (running != null) {
            return running;
        }
        HttpServer httpServer;
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            httpServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(new DaemonThreads());
        SdkServer instance = new SdkServer(httpServer, executor);
        httpServer.createContext("/", instance::handle);
        httpServer.setExecutor(executor);
        // Started from a daemon thread, so the dispatcher thread it makes is a daemon too and a
        // running stand-in never keeps a test JVM alive.
        Thread starter = new Thread(httpServer::start, "sdk-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            httpServer.stop(0);
            executor.shutdownNow();
            throw new IllegalStateException("interrupted while starting", e);
        }
        running = instance;
        return instance;
    }

    /** The running server of this class loader, or null. */
    public static synchronized SdkServer get() {
        return running;
    }

    /** Stops the server; a later {@link #start(int)} makes a new one with empty state. */
    public void stop() {
        synchronized (SdkServer.class) {
            if (running == this) {
                running = null;
            }
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    // ---- test switches ----

    /** When true, a payment attempt marks the order paid; when false it answers "unpaid". */
    public void setPaid(boolean paid) {
        synchronized (state) {
            state.paid = paid;
        }
    }

    /** switch_config.real_auth sent by /api/config; 0 turns anti-addiction off. */
    public void setAntiAddiction(int realAuthSwitch) {
        synchronized (state) {
            state.antiAddiction = realAuthSwitch;
        }
    }

    public void setMustUpdate(boolean mustUpdate) {
        synchronized (state) {
            state.mustUpdate = mustUpdate;
        }
    }

    /** Play time a minor gets for the current day, counted from the first login of the day. */
    public void setMinorDailySeconds(long seconds) {
        synchronized (state) {
            state.minorDailySeconds = seconds;
        }
    }

    /**
     * Publishes a plug-in update. advertisedMd5 null advertises the real md5 of content; any
     * other value is advertised as given, so tests can make the download fail its check.
     */
    public void publishPlugin(int version, byte[] content, String advertisedMd5) {
        byte[] copy = content.clone();
        String md5 = advertisedMd5 == null ? Hashes.md5Hex(copy) : advertisedMd5;
        synchronized (state) {
            state.plugins.put(version, new StubState.Plugin(version, copy, md5));
        }
    }

    /** When false, /api/config2 fails with HTTP 500. */
    public void setConsentAvailable(boolean available) {
        synchronized (state) {
            state.consentAvailable = available;
        }
    }

    /** Until reset, a request to path gets this JSON text as its answer, so tests can send malformed ones. */
    public void replaceAnswer(String path, String json) {
        synchronized (state) {
            state.replacedAnswers.put(path, json);
        }
    }

    /** Forgets users, tokens, orders, recorded requests, fetch counts, plug-ins and replaced answers; resets switches. */
    public void reset() {
        synchronized (state) {
            state.reset();
        }
    }

    // ---- read access for tests ----

    /** button_id of every /log/button/click in order (requests without a numeric id are skipped). */
    public List<Integer> loggedButtonIds() {
        List<Integer> ids = new ArrayList<>();
        for (Map<String, String> params : requests("/log/button/click")) {
            try {
                ids.add(Integer.parseInt(params.getOrDefault("button_id", "").trim()));
            } catch (NumberFormatException e) {
                // Not a button click the client would send; left out.
            }
        }
        return ids;
    }

    /** The parameters (query and form body) of every request to path, in order. */
    public List<Map<String, String>> requests(String path) {
        synchronized (state) {
            List<Map<String, String>> recorded = state.requests.get(path);
            List<Map<String, String>> copy = new ArrayList<>();
            if (recorded != null) {
                for (Map<String, String> params : recorded) {
                    copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
                }
            }
            return copy;
        }
    }

    /**
     * Every order by platform order id. Fields: the ones handed to the channel's pay (uid,
     * order_id, price, goods_id, ...), plus user_id, cp_order_id (the game's order id), open_id,
     * pay_status ("0" or "1") and created_at.
     */
    public Map<String, Map<String, String>> orders() {
        synchronized (state) {
            Map<String, Map<String, String>> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, String>> entry : state.orders.entrySet()) {
                copy.put(entry.getKey(), Collections.unmodifiableMap(new LinkedHashMap<>(entry.getValue())));
            }
            return copy;
        }
    }

    /** How often GET /game/res/... was fetched; path may also be just the resource name. */
    public int resourceFetches(String path) {
        String key = path.startsWith("/") ? path : WebContent.RES_PREFIX + path;
        int query = key.indexOf('?');
        if (query >= 0) {
            key = key.substring(0, query);
        }
        synchronized (state) {
            return state.resourceFetches.getOrDefault(key, 0);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> params = Forms.parse(exchange.getRequestURI().getRawQuery(), body,
                    exchange.getRequestHeaders().getFirst("Content-Type"));
            synchronized (state) {
                state.record(path, params);
                String replaced = state.replacedAnswers.get(path);
                reply = replaced != null ? Reply.bytes(Reply.JSON_TYPE, replaced.getBytes(StandardCharsets.UTF_8)) : web.handle(path);
                if (reply == null) {
                    reply = api.handle(path, params);
                }
            }
            if (reply == null) {
                reply = Reply.notFound();
            }
        } catch (RuntimeException e) {
            reply = Reply.serverError("stand-in error: " + e);
        }
        send(exchange, reply);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            if (head || reply.body.length == 0) {
                exchange.sendResponseHeaders(reply.httpCode, -1);
            } else {
                exchange.sendResponseHeaders(reply.httpCode, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static final class DaemonThreads implements java.util.concurrent.ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "sdk-stub-http-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
