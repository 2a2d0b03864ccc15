package com.bigbangteam.blocks;

import android.util.Log;

import app.bridge2.ActivityTracker;
import app.bridge2.EventCallbackAdapter;
import layaair.game.browser.ExportJavaFunction;

/**
 * Carries the SDK's events to the JS game through the engine. Until the game has started (GameBridge.init) it
 * refuses them, so DelegatingLogger keeps them and replays them on flush.
 */
public class GameEventSink extends EventCallbackAdapter {
    @Override
    protected boolean dispatch(String event, String value) {
        if (!ActivityTracker.getInstance().enabled) {
            Log.v("GameEvents", "game not started, kept: " + event);
            // Returning false keeps the event for replay. The true below means it was delivered
            // and is not kept.
            return false;
        }
        ExportJavaFunction.CallBackToJS(GameEventSink.class.getName(), event, value);
        return true;
    }
}
