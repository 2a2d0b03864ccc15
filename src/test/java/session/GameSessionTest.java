package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appsflyer.c_2;
import com.google.gson.JsonParser;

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
        server.stop();
        Game.stop();
    }

    @Test
    public void oldSocketSessionAnswersARequestAndRoutesAPush() throws Exception {
        server = new GameServer().start().answer("", body -> JsonParser.parseString("{\"timestamp\":0}"));
        Game.start(false);
        Game.await(() -> OldWebSession.getInstance().isLoggedIn());
        GameBridge.init("true");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        GameBridge.stuffCreate(5, "tok-5");
        Game.await(() -> Game.jsGot("\"count\":5"));
        assertTrue(server.received.stream().anyMatch(f -> f.contains("tok-5")));

        assertFalse(OldSession.getInstance().isReady());
        server.push("", "{\"enabled\":true}");
        Game.await(() -> OldSession.getInstance().isReady()); // EventRouter -> OldSession tracking
    }

    @Test
    public void newSessionRacesTheDomainsAnswersAndReconnectsWhenTheNetworkReturns() throws Exception {
        c_2.Ud = new String[]{"wss://a.example/fail", "wss://b.example/ws"};
        ConfigManager.getInstance().init();
        Game.set(ConnectionManager.getInstance(), "urls", null);
        server = new GameServer().start();
        server.eventType = "ITEM";
        List<ResponseEvent> messages = new CopyOnWriteArrayList<>();
        EventBus.getInstance().register((type, data) -> {
            if (data instanceof ResponseEvent) messages.add((ResponseEvent) data);
        }, EventType.MESSAGE_RECEIVED);
        Game.start(true);
        Game.await(() -> ConnectionStateHolder.getInstance().isConnected());
        assertTrue(ConnectionManager.getInstance().getUrl().endsWith("/ws")); // the failing domain lost the race
        GameBridge.init("true");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        GameBridge.stuffCreate(5, "tok-5");
        Game.await(() -> Game.jsGot("\"count\":5")); // the item reply reaches the game as on the old path
        assertEquals("ITEM", messages.get(0).type);
        assertTrue(server.received.stream().anyMatch(f -> f.contains("tok-5")));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        server.failAll();
        Game.await(() -> !ConnectionStateHolder.getInstance().isConnected());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the first retry (1 s) finds no network
        assertFalse(ConnectionStateHolder.getInstance().isConnected());

        shadowOf(cm).setActiveNetworkInfo(up);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.await(() -> ConnectionStateHolder.getInstance().isConnected());
    }
}
