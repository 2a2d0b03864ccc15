/*
 * Decides when to call ConnectionStateHolder.connect, driven by the EventBus events registered in
 * init. A disconnect schedules a retry on the main-thread Handler, with a delay that doubles per
 * attempt up to 60 seconds; successful connects and network changes reset that backoff.
 * delayReconnect sets a wait during which tryConnect and scheduleReconnect return without acting.
 * init should run before any events arrive, so the network fields start from real values.
 */
package session;

import android.os.Handler;
import android.os.Looper;

import billing.SessionSwitches;
import app.tracking2.EventTracker;

import com.appsflyer.AppHolder;

import device.AppStateChecker;

import event.EventBus;
import event.EventListener;
import event.EventType;

public class ReconnectScheduler implements EventListener {
    private static ReconnectScheduler instance;
    private int lastNetworkType;
    private boolean networkReady;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean pendingConnect = false;
    private int attemptCount = 0;
    /**
     * Retry delay in seconds, multiplied by 1000 when posted; reset sets it back to 1.
     */
    private int backoffFactor = 1;
    public static ReconnectScheduler getInstance() {
        if (instance == null) {
            instance = new ReconnectScheduler();
        }
        return instance;
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tryConnect();
        }
    };

    public void init() {
        EventBus.getInstance().register(this, EventType.NETWORK_CHANGED);
        EventBus.getInstance().register(this, EventType.CONNECTION_STATE_CHANGED);
        EventBus.getInstance().register(this, EventType.RECONNECT_REQUESTED);
        EventBus.getInstance().register(this, EventType.APP_FOREGROUND);
        networkReady = AppStateChecker.isNetworkAvailable(AppHolder.getApplication());
        lastNetworkType = AppStateChecker.getNetworkType(AppHolder.getApplication());
        reset();
    }

    /**
     * Removes only the backoff runnable; a delayTask posted by delayReconnect stays queued.
     */
    public void reset() {
        mHandler.removeCallbacks(mRunnable);
        pendingConnect = false;
        attemptCount = 0;
        backoffFactor = 1;
    }

    @Override
    public void onEvent(EventType type, Object payload) {
        switch (type) {
            case CONNECTION_STATE_CHANGED:
                // Each cast assumes the event type carries the matching payload object; any other
                // payload throws ClassCastException.
                handleConnectionState((ConnectionStateHolder.ConnectionState) payload);
                break;
            case NETWORK_CHANGED:
                onNetworkStateChanged((Boolean)payload);
                break;
            case RECONNECT_REQUESTED:
                onReconnectRequested();
                break;
            case APP_FOREGROUND:
                onAppForeground();
                break;
        }
    }

    private void onReconnectRequested() {
        if (!ConnectionStateHolder.getInstance().isConnected()) {
            tryConnect();
        }
    }

    private void onAppForeground() {
    }

    private void handleConnectionState(ConnectionStateHolder.ConnectionState newState) {
        switch (newState) {
            case CONNECTED:
                reset();
                // Clearing delaySeconds ends any delayReconnect wait, but a queued delayTask still
                // runs later and calls tryConnect.
                delaySeconds = 0;
                break;
            case DISCONNECTED:
                if (SessionSwitches.getInstance().isTrackingResetEnabled()) {
                    EventTracker.setTrackingEnabled(false);
                }
                scheduleReconnect();
                break;
        }
    }

    private void scheduleReconnect() {
        if (isDelayActive()) {
            return;
        }
        ConnectionStateHolder.ConnectionState state = ConnectionStateHolder.getInstance().getState();
        // states at ordinals 1, 3 and 5 get no scheduled retry
        switch(state.ordinal()) {
            case 1:
            case 3:
                return;
            case 5:
                break;
            default:
                // doubling delay from the second attempt on, capped at 60 seconds
                attemptCount ++;
                // Example: attempts 1, 2, 3 and 4 wait 1, 2, 4 and 8 seconds; on the seventh
                // attempt the factor would reach 64 and is clamped to 60.
                if (attemptCount > 1) {
                    backoffFactor = backoffFactor * 2;
                    if (backoffFactor > 60) {
                        backoffFactor = 60;
                    }
                }
                // Removing first keeps at most one backoff retry queued.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, backoffFactor * 1000);
                break;
        }
    }

    private int delaySeconds;
    /**
     * Runs when a delayReconnect wait expires: it clears the wait, resets the backoff and makes a
     * single attempt.
     */
    Runnable delayTask = new Runnable() {
        @Override
        public void run() {
            delaySeconds = 0;
            reset();
            tryConnect();
        }
    };

    private void tryConnect() {
        if (isDelayActive()) {
            return;
        }
        // Connects only while the app is in the foreground and has network; otherwise nothing is
        // rescheduled here, so a later event such as a network change must trigger the next
        // attempt.
        if (AppHolder.appForeground && AppStateChecker.isNetworkAvailable(AppHolder.getApplication())) {
            this.mHandler.removeCallbacks(this.mRunnable);
            ConnectionStateHolder.getInstance().connect();
        }
    }

    private void onNetworkStateChanged(boolean isNetworkReady) {
        int newType = AppStateChecker.getNetworkType(AppHolder.getApplication());
        // Reconnects only when the network is up and either availability or network type has
        // changed, or ConnectionStateHolder reports that a reconnect is needed.
        if ((isNetworkReady) && (isNetworkReady != networkReady || newType != lastNetworkType || (ConnectionStateHolder.getInstance().needsReconnect()))) {
            reset();
            tryConnect();
        }
        networkReady = isNetworkReady;
        lastNetworkType = AppStateChecker.getNetworkType(AppHolder.getApplication());
    }

    /**
     * A second call replaces the queued task, so the wait restarts from the new value. A value of
     * 0 leaves no wait active and posts the task to run at once.
     */
    public void delayReconnect(int delaySeconds) {
        this.delaySeconds = delaySeconds;
        mHandler.removeCallbacks(delayTask);
        mHandler.postDelayed(delayTask, this.delaySeconds * 1000);
    }

    boolean isDelayActive() {
        return delaySeconds != 0;
    }

    /**
     * Checks the networkReady flag cached from init or the last NETWORK_CHANGED event, not a fresh
     * query.
     */
    public void retryIfNetworkReady() {
        if (networkReady) {
            reset();
            tryConnect();
        }
    }
}
