/*
 * Connection strategy that opens endpoints one at a time in ranked order on the main-thread
 * Handler, with growing gaps, and keeps the first to succeed. On that success it stops scheduling,
 * cancels and clears every other endpoint, stores a weight for the winner when it wasn't first,
 * saves, and reports to the manager. Errors and failures only ask the base class whether every
 * endpoint has ended.
 */
package waterfall;

import android.os.Handler;
import android.os.Looper;

import okhttp3.WebSocket;
import okhttp3.Response;
import network.SessionListener;

import strings.StringDecoder;

public class SequentialStrategy extends ProxyStrategy {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int index = 0;

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    SequentialStrategy(ProxyManager manager) {
        super(manager);
    }

    // Opens one connection per run; the next one starts after a delay growing with the index.
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (index > endpoints.length - 1) {
                return;
            }
            Endpoint pair = endpoints[index];
            pair.index = index;
            pair.request = new Connection(pair.url, listener);

            if (index >= endpoints.length - 1) {
                return;
            }

            index++;
            // After endpoint 0 opens, endpoint 1 follows 2 s later and endpoint 2 another 3 s
            // after that: the delay is (new index + 1) seconds.
            mHandler.postDelayed(mRunnable, (index + 1) * 1000L);
        }
    };

    @Override
    public void start() {
        super.start();
        mRunnable.run();
    }

    SessionListener listener = new SessionListener() {

        @Override
        public void onSuccess(WebSocket session, Response callback) {
            if (!finished) {
                finished = true;
                mHandler.removeCallbacks(mRunnable);
                for (int i = 0; i < endpoints.length; ++i) {
                    Endpoint p = endpoints[i];
                    if (p == null || p.request == null) continue;
                    if (p.request == session) {
                        currentEndpoint = p;
                        if (p.index != 0) {
                            // A winner at position 0 keeps weight 0; one at index 2 gets 2 × 3 - 1
                            // = 5, ranking it higher next time.
                            p.weightHolder.setWeight(p.index * 3 - 1);
                        }
                        continue;
                    }
                    p.request.cancel();
                    // Nulled losers are skipped by checkCompletion, so after a success the count
                    // can no longer reach the endpoint total and no failure is reported.
                    endpoints[i] = null;
                }
                manager.saveWeights();
                try {
                    if (session instanceof Connection) {
                        ((Connection) session).markSelected();
                    }
                } catch (Exception e) {
                }
                manager.onStrategySuccess(SequentialStrategy.this, (Connection) session, callback);
            }
        }

        @Override
        public void onError(WebSocket session, int i, String s) {
            // Failure can only be reported after the last endpoint has opened, since endpoints
            // without a connection aren't counted as completed.
            checkCompletion();
        }

        @Override
        public void onFailure(WebSocket session, Throwable throwable, Response callback) {
            checkCompletion();
        }
    };
}
