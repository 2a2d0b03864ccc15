/*
 * Owns the JSON state that queued tasks read and write, and turns start, clear and finish requests
 * into tasks on a shared queue. Because the queue runs one task at a time, only the task in
 * progress changes the stored JSON. A finish task therefore compares against whatever the last
 * finish or clear task left.
 */
package task;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import asynctask.BaseTask;
import asynctask.ClearTask;
import asynctask.SessionFinishTask;
import asynctask.SessionStartTask;
import asynctask.TaskQueue;

import org.json.JSONObject;

public class JsonTaskHolder implements BaseTask.JsonHolder {

    private final TaskQueue queue;
    private JSONObject json;

    public JsonTaskHolder(@NonNull TaskQueue queue) {
        this.queue = queue;
    }

    @VisibleForTesting
    @Override
    public JSONObject getJson() {
        return json;
    }

    @VisibleForTesting
    @Override
    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * Start tasks neither read nor write the stored JSON; they only publish.
     */
    public void startSessionTask(@NonNull JSONObject json, @NonNull HashSet<String> adSessionIds, long timestamp) {
        queue.enqueue(new SessionStartTask(this, adSessionIds, json, timestamp));
    }

    /**
     * After this runs, the stored JSON is null, and the next finish task compares its JSON against
     * null.
     */
    public void clearData() {
        queue.enqueue(new ClearTask(this));
    }

    /**
     * The task copies the ids, so the caller may reuse its set afterwards.
     */
    public void finishSessionTask(@NonNull JSONObject json, @NonNull HashSet<String> adSessionIds, long timestamp) {
        queue.enqueue(new SessionFinishTask(this, adSessionIds, json, timestamp));
    }
}
