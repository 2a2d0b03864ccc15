/*
 * Buffers reported analytics events in memory and uploads them in batches over HTTP from a
 * dedicated background thread. Callers add events through report, and a flush is requested after
 * ten reports, when a caller asks for immediate delivery, on lifecycle changes, and every 60
 * seconds from a task that reposts itself on the app's main handler. Each flush needs a network
 * connection, a saved user id and a secondary id. The first successful flush registers the device
 * to learn the server's last timestamp, and later flushes drain the whole queue into one batch.
 * Each event is given an increasing timestamp above the highest one known, and events the upload
 * or the server rejects go back to the head of the queue.
 */
package app.tracking2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppPrefs;
import network.FallbackStorage;
import network.HttpClient;
import com.appsflyer.AppLog;
import events.EventParams;

import static strings.StringDecoder.decode;

public class EventQueue implements LifecycleListener {
    private static String TAG = "";

    static {
        TAG = decode(new byte[]{}, "");
    }

    private final Context mContext;
    /**
     * Events wait here in report order. Requeued events are inserted at index 0 so they go out
     * before newer ones. Every access locks the list itself, because report runs on callers'
     * threads while draining happens on the flush thread.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();
    /**
     * While false, flushEvents returns before draining, so reports keep piling up in the queue but
     * nothing is sent.
     */
    private boolean enabled = true;
    private final Map<String, List<ReportEvent>> eventsByKey = new HashMap<>();
    /**
     * Counts reports since the last threshold or immediate trigger and is reset only there. It is
     * a flush trigger, not the queue size.
     */
    private int pendingCount = 0;
    /**
     * Held across the whole drain, send and requeue sequence, so the enabled check and the batch
     * it guards belong together.
     */
    private final Object syncLock = new Object();

    private HandlerThread flushThread;
    private Handler flushHandler;
    /**
     * Set only after a registration response with a zero error code. Until then, each flush
     * attempt registers instead of sending.
     */
    private boolean registered = false;

    /**
     * Requests a flush and then reposts itself, which gives a 60 second period.
     * scheduleDelayedFlush removes any pending copy first, so at most one is queued.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            scheduleFlush();
            scheduleDelayedFlush();
        }
    };

    private boolean limitedTracking = false;

    long lastFlushTime = 0;
    int retryCount = 0;

    /**
     * The flush thread must be started before anything calls scheduleFlush, because
     * scheduleMessage uses flushHandler directly.
     */
    EventQueue() {
        mContext = AppContext.getContext();
        limitedTracking = AppPrefs.isDebuggable(mContext);
        startFlushThread();
        scheduleDelayedFlush();

        long user_id_saved = UserInfo.getSavedUserId();
        String secondary_id_saved = UserInfo.getSecondaryId();
        // With an identity already saved, an early flush lets registration happen at start-up
        // instead of waiting for the first report or timer tick.
        if (user_id_saved>=0 && !TextUtils.isEmpty(secondary_id_saved)) {
            scheduleFlush();
        }
    }

    /**
     * Request id, seeded with the construction time in milliseconds; sendBatch keeps it increasing
     * and never below the current clock.
     */
    private long id = System.currentTimeMillis();
    /**
     * Highest event timestamp known, whether learned from the server or assigned locally. It only
     * ever moves up, through updateLastTimestamp.
     */
    private long lastTimestamp = 0;

    @Override
    public synchronized void report(String event_name, EventParams params, boolean immediate) {
        pendingCount += 1;

        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(event_name, params));
        }
        AppLog.v(TAG, decode(new byte[]{}, "") + event_name);

        if (pendingCount >= 10 || immediate) {
            pendingCount = 0;
            scheduleFlush();
        }
    }

    public void scheduleMessage(int what) {
        // Removing any queued message with the same code first merges bursts: several requests
        // made before the flush thread runs produce a single flush.
        flushHandler.removeMessages(what);
        flushHandler.sendEmptyMessage(what);
    }

    public void scheduleFlush() {
        final int what = 1;
        this.scheduleMessage(what);
    }

    private void scheduleDelayedFlush() {
        // Each handler call is wrapped separately and errors are ignored, so lifecycle callbacks
        // never throw from here.
        try {
            AppContext.getHandler().removeCallbacks(this.flushTask);
        } catch (Exception e) {
        }
        try {
            AppContext.getHandler().postDelayed(this.flushTask, 60000);
        } catch (Exception e) {
        }
    }

    private void cancelDelayedFlush() {
        try {
            AppContext.getHandler().removeCallbacks(this.flushTask);
        } catch (Exception e) {
        }
    }

    private void startFlushThread() {
        flushThread = new HandlerThread(decode(new byte[]{}, ""));
        flushThread.start();

        // The handler is bound to the background looper, so flushEvents and its blocking HTTP
        // calls run one message at a time, off the caller's thread.
        flushHandler = new Handler(flushThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        flushEvents();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void flushEvents() {
        boolean isNetworkConnected = DeviceInfo.isNetworkConnected(mContext);
        // The id check here requires a value above zero, while the constructor's early flush
        // accepts zero; in that case the flush ends here.
        if (!isNetworkConnected || TextUtils.isEmpty(UserInfo.getSecondaryId()) || UserInfo.getSavedUserId()<=0) {
            AppLog.v(TAG, decode(new byte[]{}, ""));
            return;
        }
        if (!registered) {
            // Registration is its own round trip. On success registerDevice queues another flush,
            // and that flush does the sending.
            registerDevice();
            return;
        }
        synchronized (syncLock) {
            if (!enabled) {
                Log.v(TAG, decode(new byte[]{}, ""));
                return;
            }

            List<ReportEvent> readyEvents = null;
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }

                // Moving every event out in one locked step empties the queue, so events reported
                // during the upload collect separately.
                readyEvents = new LinkedList<>();
                for (Iterator<ReportEvent> iterator = this.pendingEvents.iterator();
                     iterator.hasNext();) {

                    ReportEvent event = iterator.next();
                    readyEvents.add(event);
                    iterator.remove();
                }
            }

            if (!readyEvents.isEmpty()) {
                List<ReportEvent> list = new LinkedList<>(readyEvents);
                boolean flushed = sendBatch(readyEvents);
                // On failure the whole batch gets timestamp 0 and retry count 0. The next
                // sendBatch therefore assigns fresh timestamps above the latest known and counts
                // attempts from 1 again.
                if (!flushed) {
                    // 发送失败，放回队列头部等待重发。
                    for (ReportEvent event : list) {
                        event.setTimestamp(0); // 0 表示特殊值，代表需要重新分配时间戳
                        event.setRetryCount(0);
                    }
                    synchronized (this.pendingEvents) {
                        // Inserting at index 0 keeps the batch's own order ahead of anything
                        // reported while the upload was failing.
                        this.pendingEvents.addAll(0,list);
                    }
                    readyEvents.clear();
                }
            }
        }
    }

    /**
     * Returns true only when the server answers with a zero error code and a readable data object.
     * A null response, a nonzero code or a parse error returns false, and the caller then requeues
     * the batch.
     */
    private boolean sendBatch(List<ReportEvent> readyEvents) {
        long register_id = UserInfo.getSavedUserId();
        String pkg_name = AppPrefs.getPackageInfo(AppContext.getContext()).versionName;
        int pkg_version = AppPrefs.getVersionCode(AppContext.getContext());
        int time_seconds = DeviceUtils.currentTimeSeconds();

        JSONArray jevents = new JSONArray();
        JSONObject data = new JSONObject();

        try {
            // Example: with lastTimestamp 100, three events without a timestamp get 101, 102 and
            // 103, and the field becomes 103. The local lastTimestamp ends as the last event's
            // timestamp and is sent in the payload.
            long nextTimestamp = getLastTimestamp();
            long lastTimestamp = nextTimestamp;
            for (ReportEvent event : readyEvents) {

                // Counts send attempts for this event; handleResponse requeues a rejected event
                // only while this is 1.
                event.setRetryCount(1 + event.getRetryCount());

                // 分配服务端时间戳
                if (event.getTimestamp() == 0) {
                    nextTimestamp += 1;
                    // The field advances per event, before the upload. If this batch fails, the
                    // reassigned timestamps continue past these: 101 to 103 become 104 to 106.
                    updateLastTimestamp(nextTimestamp);
                    event.setTimestamp(nextTimestamp);
                }

                lastTimestamp = event.getTimestamp();

                JSONObject jevent = new JSONObject();
                jevent.put(decode(new byte[]{}, ""), event.getTimestamp());
                jevent.put(decode(new byte[]{}, ""), event.getSequence());
                jevent.put(decode(new byte[]{}, ""), event.getEventName());
                jevent.put(decode(new byte[]{}, ""), event.getParams().toJSONObject());
                jevents.put(jevent);
            }

            data.put(decode(new byte[]{}, ""), register_id);
            data.put(decode(new byte[]{}, ""), UserInfo.getSecondaryId());
            data.put(decode(new byte[]{}, ""), lastTimestamp);
            data.put(decode(new byte[]{}, ""), time_seconds);
            data.put(decode(new byte[]{}, ""), pkg_name);
            data.put(decode(new byte[]{}, ""), pkg_version);
            // The events array is embedded as a string, not as nested JSON.
            data.put(decode(new byte[]{}, ""), jevents.toString());

            // 请求 id 单调递增，且不小于当前时间
            id += 1;
            // Example: if the previous id is 1000 and the clock reads 5000, the id becomes 5000;
            // two batches in the same millisecond get 5000 and 5001.
            long timestamp_now = System.currentTimeMillis();
            if (id<timestamp_now)
                id = timestamp_now;

            data.put(decode(new byte[]{}, ""), id);
            Log.d(TAG, decode(new byte[]{}, "") + lastTimestamp + decode(new byte[]{}, "") + id);

            String json = data.toString();
            if (AppLog.isDebug()) {
                AppLog.v(TAG, decode(new byte[]{}, "") + json);
            }

            String url = buildSendUrl("");
            String result = HttpClient.post(url, json);
            if (AppLog.isDebug()) {
                AppLog.v(TAG, decode(new byte[]{}, "") + result);
            }
            if (result == null) {
                // A null response counts as a transport failure: the URL is recorded in fallback
                // storage and false is returned.
                try {
                    FallbackStorage.save(AppContext.getContext(),
                            decode(new byte[]{}, "") + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            try {
                JSONObject jresult = new JSONObject(result);
                long error_code = jresult.getLong(decode(new byte[]{}, ""));
                if (error_code != 0) {
                    return false;
                }

                JSONObject jdata = jresult.getJSONObject(decode(new byte[]{}, ""));
                // handleResponse catches its own exceptions, so once the data object is read the
                // batch counts as sent even if the per-event part cannot be parsed.
                handleResponse(jdata, readyEvents);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies per-event results. Each sequence entry carries a timestamp and an error code, and -1
     * marks a rejected event, matched to the batch by timestamp. Example: an event on its first
     * attempt at 102 that is rejected gets timestamp 0 and is requeued. On the resend its retry
     * count becomes 2, so a second rejection leaves it out.
     */
    private void handleResponse(JSONObject jdata, List<ReportEvent> readyEvents) {
        try {
            long last_timestamp = jdata.getLong(decode(new byte[]{}, ""));
            String last_id = jdata.getString(decode(new byte[]{}, ""));
            JSONArray jsequences = jdata.getJSONArray(decode(new byte[]{}, ""));

            List<ReportEvent> failed_events = new LinkedList<ReportEvent>();
            // The single-pass loop allows early exits with break while still reaching the
            // timestamp update and the requeue below.
            do {
                if (jsequences==null || jsequences.length()<=0) {
                    break;
                }

                if (readyEvents == null || readyEvents.size() <= 0) {
                    break;
                }

                int i = 0;
                while (i < jsequences.length()) {
                    JSONObject jsequence = jsequences.getJSONObject(i);

                    long timestamp = jsequence.getLong(decode(new byte[]{}, ""));
                    int error_code = jsequence.getInt(decode(new byte[]{}, ""));

                    if (error_code == -1) {
                        Log.d(TAG, decode(new byte[]{}, "") + timestamp);

                        for (ReportEvent event : readyEvents) {
                            if (event.getTimestamp() == timestamp) {
                                Log.d(TAG, decode(new byte[]{}, "") + timestamp + decode(new byte[]{}, "") + event.getRetryCount());

                                // 重试一次
                                if (event.getRetryCount() == 1) {
                                    event.setTimestamp(0);
                                    failed_events.add(event);
                                }
                            }
                        }
                    }
                    i++;
                }
            } while (false);

            // Applied after the loop and ignored unless larger, so the local counter never moves
            // backwards.
            updateLastTimestamp(last_timestamp);
            if (!failed_events.isEmpty()) {
                synchronized (this.pendingEvents) {
                    this.pendingEvents.addAll(0, failed_events);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops events whose assigned timestamp is at or below the cut-off and keeps unassigned ones
     * (0). Example: with a cut-off of 100, events at 99 and 100 are removed, and 101 and 0 stay.
     */
    private void removeExpired(List<ReportEvent> events, int earliestTimestamp) {
        for (Iterator iterator = events.iterator(); iterator.hasNext();) {
            ReportEvent event = (ReportEvent)iterator.next();
            if (event.getTimestamp() != 0 && earliestTimestamp >= event.getTimestamp()) {
                Log.d(TAG, decode(new byte[]{}, "") + event.getTimestamp());
                iterator.remove();
            }
        }
    }

    /**
     * Runs removeExpired on every list and deletes map entries left empty; a null map is a no-op.
     */
    private void pruneExpired(Map<Long, List<ReportEvent>> eventMap, int earliestTimestamp) {
        if (eventMap == null)
            return;

        for (Iterator<Map.Entry<Long, List<ReportEvent>>> iterator = eventMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Long, List<ReportEvent>> entry = iterator.next();

            List<ReportEvent> events = entry.getValue();
            removeExpired(events, earliestTimestamp);

            if (events.isEmpty())
                iterator.remove();
        }
    }

    @Override
    public void onAppStart() {
        // Resets the instance-wide retryCount field, which is separate from each event's own retry
        // count.
        retryCount = 0;
        scheduleFlush();
    }

    @Override
    public void onPause() {
        scheduleFlush();
    }

    @Override
    public void onBackground() {
        scheduleFlush();
    }

    @Override
    public void onResume() {
    }

    /**
     * Builds the URL from the stored report URL: scheme, host, the path without a trailing slash,
     * the action, then the query with the extra parameters. Returns an empty string if anything
     * throws, because url is assigned only once all parts are built.
     */
    private String buildUrl(String action, String more_params) {
        String url = "";
        try {
            // domain, params, scheme
            String report_url = AppPrefs.getString(AppContext.getContext(), decode(new byte[]{}, ""), "");
            if (AppLog.isDebug()) {
                Log.v(TAG, decode(new byte[]{}, "") + report_url);
            }

            Uri uri = Uri.parse(report_url);

            final String scheme = uri.getScheme();
            final String authority = uri.getHost();
            String path = uri.getPath();
            String params = uri.getQuery();

            String eparams = params;
            if (!TextUtils.isEmpty(more_params)) {
                // The stored query is kept and the extra parameters are appended after a
                // separator, unless the query is empty or equals one particular value; in that
                // case the extra parameters replace it.
                if (!TextUtils.isEmpty(eparams) && !TextUtils.equals(eparams, decode(new byte[]{}, ""))) {
                    eparams = eparams + decode(new byte[]{}, "") + more_params;
                } else {
                    eparams = more_params;
                }
            }
            if (AppLog.isDebug()) {
                Log.v(TAG, decode(new byte[]{}, "") + scheme + decode(new byte[]{}, "") + authority +
                        decode(new byte[]{}, "") + path + decode(new byte[]{}, "") + eparams);
            }
            if (!TextUtils.isEmpty(path)) {
                // Example: the path "/api/" becomes "/api", and the action is appended directly
                // after it.
                if (path.length() > 0 && path.charAt(path.length() - 1) == '/') {
                    path = path.substring(0, path.length() - 1);
                }
            }

            url = scheme + decode(new byte[]{}, "") + authority + path + action + (TextUtils.isEmpty(eparams)?"":decode(new byte[]{}, "")+eparams);
            if (AppLog.isDebug()) {
                Log.v(TAG, decode(new byte[]{}, "") + action + decode(new byte[]{}, "") + url);
            }
        } catch (Exception e) {
        }
        return url;
    }

    private String buildRegisterUrl(String more_params) {
        return buildUrl(decode(new byte[]{}, ""), more_params);
    }

    private String buildSendUrl(String more_params) {
        return buildUrl(decode(new byte[]{}, ""), more_params);
    }

    /**
     * Sends a GET carrying the user id, the secondary id and the current time in milliseconds. On
     * failure it records either the error code or the URL in fallback storage and leaves
     * registered false, so the next flush retries.
     */
    private void registerDevice() {
        if (registered)
            return;

        try {
            String url = buildRegisterUrl(decode(new byte[]{}, "") + UserInfo.getSavedUserId() +
                    decode(new byte[]{}, "") + UserInfo.getSecondaryId() +
                    decode(new byte[]{}, "") + System.currentTimeMillis());

            String result = HttpClient.get(url);
            if (result != null) {
                JSONObject jresult = new JSONObject(result);
                long error_code = jresult.getLong(decode(new byte[]{}, ""));
                if (error_code == 0) {
                    JSONObject jdata = jresult.getJSONObject(decode(new byte[]{}, ""));
                    long last_timestamp = jdata.getLong(decode(new byte[]{}, ""));
                    updateLastTimestamp(last_timestamp);

                    // registered is set before queuing the flush, so that flush goes on to send
                    // instead of registering again.
                    registered = true;
                    scheduleFlush();
                    Log.v(TAG, decode(new byte[]{}, "") + last_timestamp);
                }
                else {
                    try {
                        FallbackStorage.save(AppContext.getContext(), decode(new byte[]{}, "") + error_code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                try {
                    FallbackStorage.save(AppContext.getContext(), decode(new byte[]{}, "") + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the value. Example: at 103, a server value of 90 is ignored, while 150 is taken
     * and the next new event then gets 151.
     */
    private void updateLastTimestamp(long last_timestamp) {
        if (this.lastTimestamp < last_timestamp) {
            this.lastTimestamp = last_timestamp;
        }
        else {
            Log.d(TAG, decode(new byte[]{}, ""));
        }
    }

    private long getLastTimestamp() {
        return lastTimestamp;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            scheduleFlush();
        }
    }

    @Override
    public void onAppStop() {
        // Stopping does not flush right away; it only restarts the 60 second timer.
        scheduleDelayedFlush();
    }

}
