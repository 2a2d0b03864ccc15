/*
 * Checks the game-server sessions opened by Game.start against a local GameServer, with item
 * requests sent through GameBridge.stuffCreate. The old socket session answers a request and
 * routes a server push into OldSession. The new session picks the working domain among two. It
 * drops a reply that is no JSON object, loses its connection when the network goes, and reconnects
 * when it comes back. Each test assigns server, which tearDown stops together with the game.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appsflyer.SocketDomains;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.bridge2.GameBridge;
import config.ConfigManager;
import config2.OldSession;
import event.EventBus;
import event.EventType;
import protocol.ResponseEvent;
import testing.Game;
import testing.GameServer;

/** The game-server sessions as the start opens them, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    private GameServer server;

    @After
    public void tearDown() throws Exception {
        // Stops the server the test created, then the game.
        server.stop();
        Game.stop();
    }

    @Test
    public void oldSocketSessionAnswersARequestAndRoutesAPush() throws Exception {
        server = new GameServer().start().answer("", body -> JsonParser.parseString("{\"timestamp\":0}"));
        Game.start(false);
        // With false, the old session is awaited until it is logged in.
        Game.await(() -> OldWebSession.getInstance().isLoggedIn());
        GameBridge.init("true");
        // Runs 20 ms of main-looper time, so work posted by init is done before items are
        // requested.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        GameBridge.stuffCreate(5, "tok-5");
        // The reply reaches the game's JavaScript with the count 5 that was requested.
        Game.await(() -> Game.jsGot("\"count\":5"));
        // The request that went out carried the item's token.
        assertTrue(server.received.stream().anyMatch(f -> f.contains("tok-5")));

        // OldSession is not ready until the server pushes an enabled flag.
        assertFalse(OldSession.getInstance().isReady());
        server.push("", "{\"enabled\":true}");
        Game.await(() -> OldSession.getInstance().isReady()); // EventRouter -> OldSession tracking
    }

    @Test
    public void newSessionRacesTheDomainsAnswersAndReconnectsWhenTheNetworkReturns() throws Exception {
        // The first domain fails. The second serves the socket.
        SocketDomains.urls = new String[]{"wss://a.example/fail", "wss://b.example/ws"};
        ConfigManager.getInstance().init();
        // Both calls run before Game.start(true), which opens the session from these settings.
        Game.set(ConnectionManager.getInstance(), "urls", null);
        // item 10's reply is no JSON object
        server = new GameServer().start().answer(null, body -> body.toString().contains("tok-10")
                ? new JsonPrimitive("not an object") : JsonParser.parseString("{\"errorCode\":0}"));
        // Server messages carry this type. The check on the first received message below depends
        // on it.
        server.eventType = "ITEM";
        List<ResponseEvent> messages = new CopyOnWriteArrayList<>();
        EventBus.getInstance().register((type, data) -> {
            // Only ResponseEvent payloads are kept, in arrival order.
            if (data instanceof ResponseEvent) messages.add((ResponseEvent) data);
        }, EventType.MESSAGE_RECEIVED);
        Game.start(true);
        Game.await(() -> ConnectionStateHolder.getInstance().isConnected());
        assertTrue(ConnectionManager.getInstance().getUrl().endsWith("/ws")); // the failing domain lost the race
        Game.await(() -> !messages.isEmpty()); // the config request's reply
        GameBridge.init("true");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        GameBridge.stuffCreate(5, "tok-5");
        Game.await(() -> Game.jsGot("\"count\":5")); // the item reply reaches the game as on the old path
        assertEquals("ITEM", messages.get(0).type);
        assertTrue(server.received.stream().anyMatch(f -> f.contains("tok-5")));
        GameBridge.stuffCreate(10, "tok-10");
        GameBridge.stuffCreate(11, "tok-11");
        Game.await(() -> Game.jsGot("\"count\":11")); // the unreadable reply is dropped, the next one still arrives
        // The server receives item 8 but never replies. So the test waits only until the request
        // arrives.
        server.unanswered = "tok-8";
        GameBridge.stuffCreate(8, "tok-8");
        Game.await(() -> server.received.stream().anyMatch(f -> f.contains("tok-8")));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // With no active network and every server connection failing, the session must report
        // itself disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.failAll();
        Game.await(() -> !ConnectionStateHolder.getInstance().isConnected());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the first retry (1 s) finds no network
        assertFalse(ConnectionStateHolder.getInstance().isConnected());

        shadowOf(cm).setActiveNetworkInfo(up);
        // The connectivity broadcast is what prompts the reconnect once the network is back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.await(() -> ConnectionStateHolder.getInstance().isConnected());
        GameBridge.stuffCreate(9, "tok-9"); // item 8 went unanswered before the drop: 9's reply is 9's
        Game.await(() -> Game.jsGot("\"count\":9"));
        // No late reply for the unanswered item 8 reaches the game after the reconnect.
        assertFalse(Game.jsGot("\"count\":8"));
    }
}
