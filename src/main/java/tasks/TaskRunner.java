package tasks;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import app.bridge.SdkFacade;
import app.tracking.ClientHost;
import session.ConnectionManager;
import session.ConnectionStateHolder;
import session.OldWebSession;

/**
 * Boot steps, each once per process: the first resume reports the start and starts the session transport of the
 * SDK path Switches.isNewSdk() picks (new: the raced websocket session; old: the game socket); the game's init starts the
 * transport if the first resume has not.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();

    private boolean started = false;
    private boolean transportStarted = false;

    public static TaskRunner getInstance() {
        return instance;
    }

    private TaskRunner() {}

    /**
     * Shares its lock with start(), so the flag checks cannot interleave and only one transport
     * starts.
     */
    public synchronized void start(Activity activity, ViewGroup content) {
        if (started) return;
        started = true;
        // The start is reported before the transport begins.
        SdkFacade.getInstance().reportStart();
        startTransport();
    }

    /**
     * Starts the transport only; the start is reported only from the first resume.
     */
    public synchronized void start() {
        startTransport();
    }

    /**
     * Called only under the instance lock.
     */
    private void startTransport() {
        if (transportStarted) return;
        transportStarted = true;
        if (SdkFacade.getInstance().useNewSdk()) {
            Log.i("TaskRunner", "start the websocket session");
            // ConnectionManager is set up before the holder's connect() uses it; the holder
            // registers for socket events before the socket opens.
            ConnectionManager.getInstance().init();
            ConnectionStateHolder.getInstance().connect();
        } else {
            Log.i("TaskRunner", "start the game socket");
            OldWebSession.getInstance(); // follows the handshake (login state) from the start
            ClientHost.getInstance().init();
            ClientHost.getInstance().start();
        }
    }
}
