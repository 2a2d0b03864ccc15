/*
 * Sends one event right away on a worker thread. It wraps the event built by
 * EventLogger.buildEventJson in a one-element array, adds the first extra map's entries to the
 * request parameters, and posts with a RetryCallback. If anything throws before the post is handed
 * off, the event is written to the log file instead.
 */
package app.analytics;

import ad.request.AdRequestParams;
import com.alrebex.config.SdkConfig;
import http.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

class EventSender implements Runnable {
    final String eventName;
    final JSONObject eventJson;
    /**
     * The varargs maps from recordEvent; only index 0 is read.
     */
    final Map[] extraParams;
    EventSender(String eventName, JSONObject eventJson, Map[] mapParams) {
        this.eventName = eventName;
        this.eventJson = eventJson;
        this.extraParams = mapParams;
    }
    @Override
    public void run() {
        try {
            JSONObject eventItem = EventLogger.buildEventJson(eventName, eventJson);
            JSONArray postArray = new JSONArray();
            postArray.put(eventItem);
            Map postValue = AdRequestParams.INSTANCE.messageParams(postArray.toString());
            Map[] params = extraParams;
            if (params != null && params.length > 0) {
                Map objMap = params[0];
                if (objMap != null && objMap.size() > 0) {
                    Set<String> objKeys = objMap.keySet();
                    for (String keyItem : objKeys) {
                        // Extra entries replace request parameters of the same name.
                        postValue.put(keyItem, objMap.get(keyItem));
                    }
                }
            }
            HttpClient.post(EventLogger.baseURL, postValue, new RetryCallback(this));
        } catch (Exception e) {
            if (SdkConfig.debug) {
                e.printStackTrace();
            }
            EventLogger.writeEvent(eventName, eventJson);
        }
    }
}
