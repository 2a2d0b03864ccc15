/*
 * Stores a new JSON snapshot in the holder in the background. On the main thread it then forwards
 * the snapshot's text to the state publishers of the ad sessions whose ids were captured. When the
 * snapshot equals the stored one, runTask yields null, and onResult skips publishing but still
 * signals the callback.
 */
package asynctask;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iab.omid.library.pubnativenet.adsession.a_2;

import java.util.HashSet;

import json.JsonUtils;
import omid.AdSessionRegistry;

import org.json.JSONObject;

public class SessionFinishTask extends SessionTask {

    public SessionFinishTask(@NonNull BaseTask.JsonHolder holder, @NonNull HashSet<String> adSessionIds, @NonNull JSONObject json, long timestamp) {
        super(holder, adSessionIds, json, timestamp);
    }

    /**
     * Only sessions in the task's own id set are notified. If the registry instance is null,
     * nothing is sent.
     */
    private void notifyFinish(String jsonString) {
        final AdSessionRegistry omidAdSessionController = AdSessionRegistry.getInstance();
        if (omidAdSessionController != null ) {
            for (a_2 adSession : omidAdSessionController.getAdSessions()) {
                if (adSessionIds.contains(adSession.getAdSessionId())) {
                    adSession.getAdSessionStatePublisher().b(jsonString, timestamp);
                }
            }
        }
    }

    protected String runTask(Object... params) {
        // Nothing to publish when the stored json is unchanged.
        if (JsonUtils.isEqual(json, holder.getJson())) {
            return null;
        }
        // Recording the JSON here lets a later finish task with equal content be skipped.
        holder.setJson(json);
        return json.toString();
    }

    @Override
    protected void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            notifyFinish(result);
        }
        // Called whatever the result, so a queue waiting on this task always moves on.
        super.onResult(result);
    }

    @Override
    protected Object doInBackground(Object[] params){
        return runTask(params);
    }

}
