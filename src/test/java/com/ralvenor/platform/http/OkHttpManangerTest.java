/*
 * Tests OkHttpMananger's static GET, POST and upload calls against a JDK HttpServer on a loopback
 * port that answers each path with a fixed body. Every call gets a Recorder, which appends the
 * callbacks it receives, in order, to the shared events list. events(int) then drains that list,
 * so each assertion sees only the callbacks of one call. GET and POST answers use an
 * IsSuccess/Description/result envelope, while uploads use status/code/content.
 */
package com.ralvenor.platform.http;

import static com.ralvenor.TestSupport.await;
import static org.junit.Assert.assertEquals;

import com.ralvenor.TestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OkHttpManangerTest {

    private HttpServer http;
    private String base;
    /**
     * Shared by every Recorder and emptied by events(int), so each call's events must be drained
     * before the next call is made.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Written on the HttpServer's own thread by the /echo handler and read by the test thread,
     * hence volatile.
     */
    private volatile String postedType;

    /**
     * A plain target type whose fields match the keys of the result object; toString gives the
     * "Ann/7" form the assertions compare.
     */
    public static class Hero {
        String name;
        int level;

        @Override
        public String toString() {
            return name + "/" + level;
        }
    }

    /** Records what reaches the caller, in order; no loading dialog. */
    class Recorder<T> extends OkHttpMananger.ResultCallback<T> {
        /**
         * The last envelope passed to onSuccess, kept so tests can inspect what the caller was
         * given.
         */
        JSONObject json;

        Recorder() {
            setShowLoading(false);
        }

        @Override
        public void onSuccess(boolean isSuccess, String description, JSONObject jsonObject) {
            json = jsonObject;
            events.add("success " + isSuccess + " " + description);
        }

        @Override
        public void onResponse(T o) {
            events.add("response " + o);
        }

        @Override
        public void onFailure(String error) {
            events.add("failure " + error);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the default queue
        // length; base picks up the chosen port once the server starts.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        reply("/hero", 200, "{\"IsSuccess\":true,\"Description\":\"found\",\"result\":{\"name\":\"Ann\",\"level\":7}}");
        // Has no IsSuccess key, so it reaches the caller as a failed envelope carrying only a
        // description.
        reply("/refused", 200, "{\"Description\":\"no rights\"}");
        // A body without any envelope, which is only usable once the result rule is turned off.
        reply("/raw", 200, "{\"x\":1}");
        reply("/broken", 500, "oops");
        // The upload answer: code is the description the caller sees, and content is the result.
        reply("/upload", 200, "{\"status\":true,\"code\":\"0\",\"content\":\"http://cdn/a.png\"}");
        reply("/upload-empty", 200, "{\"status\":true,\"code\":\"0\",\"content\":\"\"}");
        // Replies with the posted body wrapped as the result and records the request's
        // Content-Type for the POST test.
        http.createContext("/echo", exchange -> {
            postedType = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, 200, "{\"IsSuccess\":true,\"Description\":\"\",\"result\":" + body + "}");
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void stopServer() {
        http.stop(0);
    }

    private void reply(String path, int code, String body) {
        http.createContext(path, exchange -> send(exchange, code, body));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count rather than the character count, so the response is
        // sent with a fixed length.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Waits for the given number of events, then a little longer so that extra ones would show. */
    private List<String> events(int count) {
        // A call that produced fewer events makes this wait give up; copying and then clearing
        // hands back one call's events and leaves the list empty for the next one.
        await(() -> events.size() >= count);
        TestSupport.settle(100);
        List<String> copy = new ArrayList<>(events);
        events.clear();
        return copy;
    }

    @Test
    public void getAndPostDeliverTheEnvelopeThenTheResult() {
        // The empty braces make an anonymous subclass, so its type argument stays readable at run
        // time. The two GETs differ only in that argument, yet one result arrives as a Hero and
        // the other as the raw JSONObject.
        OkHttpMananger.httpGet(base + "/hero", new Recorder<Hero>() { });
        assertEquals(List.of("success true found", "response Ann/7"), events(2));
        OkHttpMananger.httpGet(base + "/hero", new Recorder<JSONObject>() { });
        assertEquals(List.of("success true found", "response {\"name\":\"Ann\",\"level\":7}"), events(2));

        OkHttpMananger.httpPost(base + "/echo", "{\"name\":\"Bo\",\"level\":2}", new Recorder<Hero>() { });
        // Description is "" here, so the event text ends in a space after "true".
        assertEquals(List.of("success true ", "response Bo/2"), events(2));
        assertEquals("application/json; charset=utf-8", postedType);
    }

    @Test
    public void resultRulesAndFailures() throws Exception {
        OkHttpMananger.httpGet(base + "/refused", new Recorder<Hero>() { });
        // With no IsSuccess the envelope counts as false, and its description goes both to
        // onSuccess and then to onFailure, with no onResponse.
        assertEquals(List.of("success false no rights", "failure no rights"), events(2));

        Recorder<Hero> noResult = new Recorder<Hero>() { };
        // With result handling off, only onSuccess fires, and it gets an empty object rather than
        // the body: json.length() is 0.
        noResult.setHaveResult(false);
        OkHttpMananger.httpGet(base + "/hero", noResult);
        assertEquals(List.of("success true "), events(1));
        assertEquals(0, noResult.json.length());

        Recorder<Hero> noRule = new Recorder<Hero>() { };
        // With the rule off, the unwrapped body {"x":1} is passed to onSuccess as a success with
        // an empty description, and no response follows.
        noRule.setResultRule(false);
        OkHttpMananger.httpGet(base + "/raw", noRule);
        assertEquals(List.of("success true "), events(1));
        assertEquals(1, noRule.json.getInt("x"));

        OkHttpMananger.httpGet(base + "/broken", new Recorder<Hero>() { });
        // A non-2xx status skips onSuccess entirely; the failure text ends with the status, here
        // 500.
        assertEquals(List.of("failure 访问服务器出错: 500"), events(1));

        int closedPort;
        // Binding and then closing the socket leaves a port with no listener, so the request fails
        // to connect rather than getting an HTTP error.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        OkHttpMananger.httpGet("http://127.0.0.1:" + closedPort + "/", new Recorder<Hero>() { });
        assertEquals(List.of("failure 网络连接失败！"), events(1));
    }

    @Test
    public void uploadUsesItsOwnEnvelope() {
        RequestBody file = RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3});
        OkHttpMananger.httpUpLoadFile(base + "/upload", file, new Recorder<String>() { });
        assertEquals(List.of("success true 0", "response http://cdn/a.png"), events(2));
        // Robolectric records toasts, which is why this class runs under its runner.
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        OkHttpMananger.httpUpLoadFile(base + "/upload-empty", file, new Recorder<String>() { });
        // An empty content still reports the envelope, then fails instead of delivering "". A 500
        // below gives the same failure text without any onSuccess.
        assertEquals(List.of("success true 0", "failure 上传失败！"), events(2));
        OkHttpMananger.httpUpLoadFile(base + "/broken", file, new Recorder<String>() { });
        assertEquals(List.of("failure 上传失败！"), events(1));
    }
}
