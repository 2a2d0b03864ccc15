/*
 * Connection strategy that opens a Connection to every ranked endpoint at once and keeps the first
 * to succeed. The shared SessionListener stamps each success with its completion order and hands
 * the first one to the manager. After every event, updateState decides whether the race is over;
 * if so it rewrites the endpoints' weights for this run, cancels every connection but the winner
 * and saves. Errors also let the base class report failure once all connections have ended.
 */
package waterfall;

import androidx.annotation.Nullable;

import okhttp3.WebSocket;
import okhttp3.Response;
import network.SessionListener;

import strings.StringDecoder;

public class ParallelStrategy extends ProxyStrategy {
    private int completionCounter = 0;
    private int completedCount;
    private boolean done;

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelStrategy(ProxyManager manager) {
        super(manager);
    }

    private void updateState() {
        if (done) {
            return;
        }

        int activeCount = 0;
        for (Endpoint pair : endpoints) {
            if (pair.request.getState() == Connection.State.ACTIVE) {
                activeCount++;
            }
        }

        // Settles when nothing is still active, or when a winner exists and at most one connection
        // remains active; done keeps this from running twice.
        if ((finished && activeCount <= 1) || activeCount == 0) {
            done = true;
            for (Endpoint pair : endpoints) {
                if (pair.order != 0 && pair.order != endpoints.length) {
                    // With 3 endpoints and 2 successes, the first finisher gets 6-1-2-1 = 2 and
                    // the second 6-2-2-1 = 1; endpoints that never succeeded (order 0) or finished
                    // with order equal to the endpoint count keep their current weight.
                    pair.weightHolder.setWeight(endpoints.length * 2 - pair.order - completedCount - 1);
                }
                if (pair != currentEndpoint) {
                    pair.request.cancel();
                }
            }
            manager.saveWeights();
        }
    }

    @Override
    public void start() {
        super.start();
        for (Endpoint pair : endpoints) {
            pair.request = new Connection(pair.url, listener);
        }
    }

    SessionListener listener = new SessionListener() {
        @Override
        public void onSuccess(WebSocket session, Response callback) {
            for (int i = 0, length = endpoints.length; i < length; ++i) {
                Endpoint _p = endpoints[i];
                // Only the endpoint whose Connection is this same session object is handled.
                if (_p == null || _p.request == null || _p.request != session) {
                    continue;
                }

                Endpoint p = _p;
                p.order = ++completionCounter;
                ++completedCount;

                // Only the first success is reported to the manager; later ones just receive a
                // completion order for the weighting above.
                if (!finished) {
                    finished = true;
                    currentEndpoint = p;
                    try {
                        ((Connection) session).markSelected();
                    } catch (Exception e) {
                    }
                    manager.onStrategySuccess(ParallelStrategy.this, (Connection) session, callback);
                }
            }
            updateState();
        }

        @Override
        public void onError(WebSocket session, int code, String message) {
            updateState();
            checkCompletion();
        }

        @Override
        public void onFailure(WebSocket session, Throwable throwable, @Nullable Response callback) {
            updateState();
            checkCompletion();
        }
    };
}
