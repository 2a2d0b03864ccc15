/*
 * Process-wide singleton that picks a strategy for connecting to a list of URLs and relays its
 * outcome to a single listener. Each URL keeps up to MAX_WEIGHTS Weight records, loaded from
 * encrypted app storage at construction and written back by saveWeights; every strategy run adds
 * one record per URL and sums them to rank URLs. The first start, and any start more than five
 * minutes after lastInitTime, uses ParallelStrategy; others use SequentialStrategy. Callbacks from
 * a strategy that is no longer current are ignored.
 */
package waterfall;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import okhttp3.Response;

import com.appsflyer.AppLog;
import com.appsflyer.AppHolder;

import util.AppUtils;

import strings.StringDecoder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chooses among several endpoint URLs, using weights stored from earlier attempts.
 */
public class ProxyManager {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final int MAX_WEIGHTS = 10;
    /**
     * Gap after which start returns to a parallel race: 5 × 60 × 1000 = 300,000 ms.
     */
    private static final long WEIGHT_TIMEOUT_MS = 5 * 60 * 1000;
    /**
     * Created on the first getInstance call.
     */
    private static ProxyManager instance;

    /**
     * Held by reference, so a strategy can set the score after the record is already stored in
     * weightsByUrl and saved with it.
     */
    public static class Weight {
        public int weight;
        public void setWeight(int newWeight){
            this.weight = newWeight;
        }
    }


    public interface ProxyListener {
        void onSuccess(Connection request, Response callback);

        void onFailure();
    }

    private long lastInitTime = 0;
    private ProxyStrategy currentStrategy;

    private ProxyListener listener;
    String[] urls;
    /**
     * Per URL, the most recent Weight records in insertion order, oldest first.
     */
    private final Map<String, List<Weight>> weightsByUrl = new ArrayMap<>();
    private boolean firstRun = true;

    protected ProxyManager() {
        lastInitTime = System.currentTimeMillis();
        loadWeights();
    }

    /**
     * Returns 0 for an unknown URL; records of 2, 0 and 1 sum to 3.
     */
    public int getWeightSum(String url) {
        if (!weightsByUrl.containsKey(url)) {
            return 0;
        }
        final List<Weight> ww = weightsByUrl.get(url);
        if (ww == null) return 0;
        int wait = 0;
        for (Weight w : ww) {
            if (w == null) continue;
            wait += w.weight;
        }
        return wait;
    }

    public static ProxyManager getInstance() {
        if (instance == null) {
            instance = new ProxyManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Expects a JSON object mapping each URL to an array of integers; a non-integer item becomes 0
     * and a URL whose value isn't an array gets an empty list. A parse error is printed and keeps
     * whatever was read before it.
     */
    private void loadWeights() {
        String json = AppUtils.loadDecryptedString(AppHolder.getApplication(),
                StringDecoder.decode(new byte[]{}, ""), "");
        try {
            if (TextUtils.isEmpty(json)) return;
            JSONObject weightsJson = new JSONObject(json);
            Iterator<String> keys = weightsJson.keys();
            while (keys.hasNext()) {
                String url = keys.next();
                List<Weight> ww = new LinkedList<>();
                weightsByUrl.put(url, ww);
                JSONArray weightsByUrlJson = weightsJson.optJSONArray(url);
                if (weightsByUrlJson != null) {
                    for (int i = 0; i < weightsByUrlJson.length(); i++) {
                        Weight w = new Weight();
                        w.setWeight(weightsByUrlJson.optInt(i, 0));
                        ww.add(w);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same shape loadWeights reads, each URL mapped to its array of weights, and stores
     * it encrypted.
     */
    public void saveWeights() {
        try {
            JSONObject weights = new JSONObject();
            for (Map.Entry<String, List<Weight>> e : weightsByUrl.entrySet()) {
                final String url = e.getKey();
                JSONArray weightsSum = new JSONArray();
                for (Weight w : e.getValue()) {
                    weightsSum.put(w.weight);
                }
                weights.put(url, weightsSum);
            }
            AppUtils.saveEncryptedString(AppHolder.getApplication(),
                    StringDecoder.decode(new byte[]{}, ""),
                    weights.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a zero-weight record and drops the oldest once there are more than 10, so with 10
     * stored the next add removes the first. The returned record is the caller's slot for this
     * run.
     */
    Weight addWeight(String url) {
        Weight w = new Weight();
        List<Weight> ww;
        if (!weightsByUrl.containsKey(url)) {
            ww = new LinkedList<>();
            weightsByUrl.put(url, ww);
        } else {
            ww = weightsByUrl.get(url);
        }
        ww.add(w);
        if (ww.size() > MAX_WEIGHTS) {
            ww.remove(0);
        }
        return w;
    }

    /**
     * Replaces listener, URLs and strategy; the previous strategy is left running, but its
     * callbacks are dropped by the identity checks below. Since the firstRun branch doesn't reset
     * lastInitTime, the five-minute gap is first counted from construction.
     */
    public void start(String[] urls, ProxyListener listener) {
        this.listener = listener;
        this.urls = urls;
        if (firstRun) {
            firstRun = false;
            currentStrategy = new ParallelStrategy(this);
        } else if (System.currentTimeMillis() - lastInitTime > WEIGHT_TIMEOUT_MS) {
            currentStrategy = new ParallelStrategy(this);
            this.lastInitTime = System.currentTimeMillis();
        } else {
            currentStrategy = new SequentialStrategy(this);
        }
        currentStrategy.start();
    }

    /**
     * Logs the winning endpoint's URL, so strategy.currentEndpoint must be set before this call,
     * which both strategies do.
     */
    public void onStrategySuccess(ProxyStrategy strategy, Connection request, Response callback) {
        if (currentStrategy != strategy) {
            return;
        }
        AppLog.d(TAG, strategy.getName() + StringDecoder.decode(new byte[]{}, "") + strategy.currentEndpoint.url);
        if (listener != null) {
            listener.onSuccess(request, callback);
        }
    }

    /**
     * Same staleness check as for success, so only the current strategy can report failure.
     */
    public void onStrategyFailure(ProxyStrategy proxyStrategy) {
        if (currentStrategy != proxyStrategy) {
            return;
        }
        if (listener != null) {
            listener.onFailure();
        }
    }

}
