/*
 * Sends the JSON text to the start hook of each registered ad session whose id is in the task's
 * set. Unlike the finish task, it neither compares nor stores the JSON in the holder.
 */
package asynctask;

import androidx.annotation.NonNull;

import com.iab.omid.library.pubnativenet.adsession.a_2;

import java.util.HashSet;

import omid.AdSessionRegistry;

import org.json.JSONObject;

public class SessionStartTask extends SessionTask {

    public SessionStartTask(@NonNull BaseTask.JsonHolder holder, @NonNull HashSet<String> adSessionIds, @NonNull JSONObject json, long timestamp) {
        super(holder, adSessionIds, json, timestamp);
    }

    /**
     * Uses publisher method a, where the finish task uses b, with the same text and timestamp.
     */
    private void notifyStart(String jsonString) {
        final AdSessionRegistry omidAdSessionController = AdSessionRegistry.getInstance();
        if (omidAdSessionController != null ) {
            for (a_2 adSession : omidAdSessionController.getAdSessions()) {
                if (adSessionIds.contains(adSession.getAdSessionId())) {
                    adSession.getAdSessionStatePublisher().a(jsonString, timestamp);
                }
            }
        }
    }

    protected String runTask(Object... params) {
        return json.toString();
    }

    @Override
    protected void onResult(String result) {
        // Publishing happens before the callback, so the next queued task starts only after
        // sessions are notified.
        notifyStart(result);
        super.onResult(result);
    }

    @Override
    protected Object doInBackground(Object[] params){
        return runTask(params);
    }

}
