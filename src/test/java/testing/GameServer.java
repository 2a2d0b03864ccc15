package testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Game-server stand-in: a loopback MockWebServer that upgrades every request to a WebSocket (paths holding
 * "fail" get HTTP 503 instead, for the domain race). It mirrors socket.SocketClient's frames: the handshake
 * {"handshake":{}} is answered with {"handshake":{"server":"stand-in"}}; a request {"id","route","body"} gets
 * {"id","body": answer}; {@link #push} sends {"route","body"}. Any other text without an id is a new-session request
 * (protocol.Request JSON) and gets a ResponseEvent {"type","body": answer as JSON text}.
 * Answers come from {@link #answer} by route (new-session requests have the route null), else from the
 * request's shape: a body with "skus" gets a catalog (each SKU an item with ids from 1), others {"errorCode":0}.
 * Every hidden route is "", so tests that need two answers tell them apart by shape.
 */
public class GameServer extends Dispatcher {
    /** Builds the answer body for a request body. */
    public interface Answer {
        JsonElement answer(JsonElement body);
    }

    public final MockWebServer server = new MockWebServer();
    /** Every text frame received, oldest first. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The open server-side sockets. */
    public final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    /** The type of the new-session replies. */
    public volatile String eventType = "";
    /** New-session requests holding this text get no reply (null: every one is answered). */
    public volatile String unanswered;
    /**
     * The answers are split into two maps because ConcurrentHashMap rejects null keys. The
     * new-session answer is stored under "" in its own map, so it cannot collide with an answer
     * for the route "".
     */
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final Map<String, Answer> newAnswers = new ConcurrentHashMap<>();

    /** Starts on loopback and points the app's server-host setting at it. */
    public GameServer start() throws IOException {
        server.setDispatcher(this);
        // Port 0 lets the system pick a free port. server.url then reports the real one, which is
        // why server.host is set only after start.
        server.start(InetAddress.getLoopbackAddress(), 0);
        MetaData.set("server.host", server.url("/").toString());
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Answers requests of a route (null: new-session requests) with the given answer. */
    public GameServer answer(String route, Answer answer) {
        if (route == null) newAnswers.put("", answer);
        else answers.put(route, answer);
        return this;
    }

    /** Sends a pushed message (old socket) to every open socket. */
    public void push(String route, String bodyJson) {
        JsonObject frame = new JsonObject();
        frame.addProperty("route", route);
        // bodyJson must be valid JSON, or parseString throws. Here the body goes in as a nested
        // JSON value, whereas event() sends it as a string.
        frame.add("body", JsonParser.parseString(bodyJson));
        for (WebSocket ws : sockets) ws.send(frame.toString());
    }

    /** Sends a ResponseEvent (new session) to every open socket. */
    public void event(String type, String bodyJson) {
        for (WebSocket ws : sockets) ws.send(responseEvent(type, bodyJson));
    }

    /** Closes every open socket normally (1001), as a server going away. */
    public void closeAll() {
        // The list is cleared at once, so onClosing's later remove finds nothing.
        for (WebSocket ws : sockets) ws.close(1001, "going away");
        sockets.clear();
    }

    /** Drops every open connection without a close frame, as a lost network; the server keeps listening. */
    @SuppressWarnings("unchecked")
    public void failAll() throws Exception {
        // This reads MockWebServer's private set of accepted sockets. The set is copied first so
        // the loop does not walk the live set while connections end.
        Field open = MockWebServer.class.getDeclaredField("openClientSockets");
        open.setAccessible(true);
        for (Socket socket : new ArrayList<>((Set<Socket>) open.get(server))) socket.close();
        // The list is cleared here rather than left to onFailure, which may arrive later.
        sockets.clear();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // This is checked before the upgrade. The text "fail" anywhere in the path triggers it.
        if (request.getPath().contains("fail")) return new MockResponse().setResponseCode(503);
        return new MockResponse().withWebSocketUpgrade(listener);
    }

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            sockets.add(ws);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            received.add(text);
            // Every frame must be a JSON object, or parsing throws inside the listener and the
            // frame gets no reply.
            JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
            // The handshake check comes first, so a handshake frame that also carries an id is
            // answered as a handshake.
            if (frame.has("handshake")) {
                ws.send("{\"handshake\":{\"server\":\"stand-in\"}}");
            } else if (frame.has("id") && frame.has("route")) {
                String route = frame.get("route").getAsString();
                JsonObject reply = new JsonObject();
                reply.add("id", frame.get("id"));
                // The id is copied back unchanged. An unregistered route falls back to the
                // shape-based default.
                reply.add("body", reply(answers.get(route), frame.get("body")));
                ws.send(reply.toString());
            } else if (!frame.has("id") && (unanswered == null || !text.contains(unanswered))) {
                // New-session requests pass the whole frame as the body, not a "body" member.
                ws.send(responseEvent(eventType, reply(newAnswers.get(""), frame).toString()));
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            sockets.remove(ws);
            // Echoing the code completes the close handshake that the client started.
            ws.close(code, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            sockets.remove(ws);
        }
    };

    /**
     * With no answer set, the reply is {"errorCode":0,"message":"ok"}. For skus ["a","b"] it also
     * gets data
     * {"subscriptions":[{"id":1,"product":{"productId":"a"}},{"id":2,...}],"products":[]}. Every
     * SKU becomes a subscription, and ids restart at 1 in each reply.
     */
    private static JsonElement reply(Answer answer, JsonElement body) {
        if (answer != null) return answer.answer(body);
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.addProperty("message", "ok");
        if (body != null && body.isJsonObject() && body.getAsJsonObject().has("skus")) {
            JsonArray items = new JsonArray();
            long id = 1;
            for (JsonElement sku : body.getAsJsonObject().getAsJsonArray("skus")) {
                JsonObject product = new JsonObject();
                product.add("productId", sku);
                JsonObject item = new JsonObject();
                item.addProperty("id", id++);
                item.add("product", product);
                items.add(item);
            }
            JsonObject catalog = new JsonObject();
            catalog.add("subscriptions", items);
            catalog.add("products", new JsonArray());
            reply.add("data", catalog);
        }
        return reply;
    }

    private static String responseEvent(String type, String bodyJson) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        // The body is added as a string property, so the JSON text arrives escaped inside a
        // string.
        event.addProperty("body", bodyJson);
        return event.toString();
    }
}
