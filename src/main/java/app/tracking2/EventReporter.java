/*
 * Queues events in memory and uploads them in batches from a dedicated worker thread. enqueue adds
 * to a synchronized list and posts message 1, which the worker handles by flushing. A flush needs
 * a connected network and a stored uid. It then moves the whole queue into a copy, builds a JSON
 * payload numbered from a sequence kept in AppPrefs, and posts it. A failed build or request puts
 * the batch back at the front of the queue. init must run before enqueue or scheduleFlush, since
 * both use the worker handler; close drops pending messages and stops the thread.
 */
package app.tracking2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;
import app.core.AppPrefs;
import events.EventParams;
import network.HttpClient;

class EventReporter {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private Context mContext;
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Shared between callers of enqueue and the worker thread, and every access happens under its
     * own lock. Re-queued batches go in at index 0 so they stay ahead of newer events.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<ReportEvent>();

    EventReporter() {
        mContext = AppContext.getContext();
    }

    public void init() {
        workerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message code 1 triggers a flush; any other code is ignored.
                if (msg.what == 1) {
                    flushPendingEvents();
                }
            }
        };
    }


    void close() {
        if (workerHandler != null) {
            // Clearing every queued message first stops a pending flush from running while the
            // thread winds down.
            workerHandler.removeCallbacksAndMessages(null);
        }

        if (workerThread != null) {
            workerThread.quit();
        }
    }


    void enqueue(String eventName, EventParams params) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(eventName, params));
        }
        com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        scheduleFlush(1);
    }

    /**
     * Removing any pending message with the same code first turns a burst of enqueue calls into
     * one queued flush rather than one flush per event.
     */
    void scheduleFlush(int what) {
        workerHandler.removeMessages(what);
        workerHandler.sendEmptyMessage(what);
    }

    private void flushPendingEvents() {
        // With no connection or no stored uid, events stay queued. Nothing in this class retries
        // on its own, so they wait for the next scheduleFlush.
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(UserInfo.getUid())) {
            com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        List<ReportEvent> copy;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }


            // Copying and clearing under the lock lets enqueue keep adding events while the slow
            // network send runs outside the lock.
            copy = new LinkedList<ReportEvent>(pendingEvents);
            pendingEvents.clear();
        }

        sendEvents(copy);
    }

    private void sendEvents(List<ReportEvent> pendingEvents) {
        // A copy of the batch, kept for the server-reset case below.
        List<ReportEvent> failedEvents = new LinkedList<ReportEvent>();

        for (ReportEvent event : pendingEvents) {
            failedEvents.add(event);
        }
        JSONObject postData = buildPayload(pendingEvents);
        // A null payload means the sequence request or the JSON build failed. The batch is put
        // back unchanged to be retried on a later flush.
        if (postData == null) {
            com.appsflyer.AppLog.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            synchronized (this.pendingEvents) {
                this.pendingEvents.addAll(0, pendingEvents);
            }
            return;
        }

        String payloadJson = postData.toString();
        com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + payloadJson);

        String ret = HttpClient.post(buildUrl(StringDecoder.decode(new byte[]{}, "")), payloadJson);
        // A null reply from HttpClient.post is treated as a transport failure, and the batch is
        // re-queued as above.
        if (ret == null) {
            com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + payloadJson);
            synchronized (this.pendingEvents) {
                this.pendingEvents.addAll(0, pendingEvents);
            }
            return;
        }

        try {
            JSONObject result = new JSONObject(ret);
            int code = result.getInt(StringDecoder.decode(new byte[]{}, ""));
            com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + ret);

            if (code != 0) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
            }

            // A -1 code resets the stored sequence to 0 and clears each event's number. The next
            // buildPayload then fetches a fresh sequence and renumbers these events. Other nonzero
            // codes are only logged, and the batch is not re-queued.
            if (code == -1) {
                saveSequence(0);
                for (ReportEvent failedEvent : failedEvents) {
                    failedEvent.setTimestamp(0);
                }

                synchronized (this.pendingEvents) {
                    this.pendingEvents.addAll(0, failedEvents);
                }
            }

        } catch (JSONException e) {
            // An unparseable reply or a missing code field is only logged, and the batch is not
            // re-queued.
            e.printStackTrace();
        }
    }

    /**
     * Builds the upload body. When the stored sequence is 0, it first posts the uid to another
     * endpoint and takes the sequence from the reply. It returns null if that request fails or
     * replies with a nonzero code.
     */
    private JSONObject buildPayload(List<ReportEvent> events) {
        JSONObject result = new JSONObject();
        String uid = UserInfo.getUid();
        int serverTime = DeviceUtils.currentTimeSeconds();
        long sequence = 0;
        JSONArray eventsPayload = new JSONArray();

        try {
            sequence = loadSequence();

            if (sequence == 0) {
                JSONObject post = new JSONObject();
                post.put(StringDecoder.decode(new byte[]{}, ""), uid);
                com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));

                String responseStr = HttpClient.post(buildUrl(StringDecoder.decode(new byte[]{}, "")), post.toString());
                if (responseStr == null) {
                    com.appsflyer.AppLog.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return null;
                }

                JSONObject response = new JSONObject(responseStr);

                int code = response.optInt(StringDecoder.decode(new byte[]{}, ""));
                if (code != 0) {
                    com.appsflyer.AppLog.e(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    return null;
                }

                sequence = response.optLong(StringDecoder.decode(new byte[]{}, ""));
            }

            result.put(StringDecoder.decode(new byte[]{}, ""), sequence + 1);

            com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + (sequence + 1) + StringDecoder.decode(new byte[]{}, "") + events.size());

            // Example: a stored sequence of 10 and three unnumbered events give a header value of
            // 11 and event numbers 11, 12 and 13, and then 13 is saved. Events that already have a
            // number keep it.
            for (ReportEvent event : events) {
                if (event.getTimestamp() == 0) {
                    event.setTimestamp(++sequence);
                }

                JSONObject eventPayload = new JSONObject();
                eventPayload.put(StringDecoder.decode(new byte[]{}, ""), event.getTimestamp());
                eventPayload.put(StringDecoder.decode(new byte[]{}, ""), event.getSequence());
                eventPayload.put(StringDecoder.decode(new byte[]{}, ""), event.getEventName());
                eventPayload.put(StringDecoder.decode(new byte[]{}, ""), event.getParams().toJSONObject());
                eventsPayload.put(eventPayload);
            }

            // The sequence is saved before the upload is sent, so numbers already handed out are
            // not reused even if the upload fails.
            saveSequence(sequence);

            result.put(StringDecoder.decode(new byte[]{}, ""), serverTime);

            result.put(StringDecoder.decode(new byte[]{}, ""), uid);

            result.put(StringDecoder.decode(new byte[]{}, ""), eventsPayload);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    private long loadSequence() {
        return AppPrefs.getLong(mContext, StringDecoder.decode(new byte[]{}, ""), 0);
    }

    private void saveSequence(long sequence) {
        AppPrefs.putLong(mContext, StringDecoder.decode(new byte[]{}, ""), sequence);
    }

    /**
     * Prefixes the path with a base URL read from AppPrefs, which defaults to an empty string when
     * unset.
     */
    private String buildUrl(String path) {
        return AppPrefs.getString(mContext, StringDecoder.decode(new byte[]{}, ""), "") + path;
    }
}
