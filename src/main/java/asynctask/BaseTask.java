/*
 * Base for background tasks that work on a shared JSON holder and report completion to one
 * callback. Subclasses compute a string in doInBackground. onPostExecute casts it and hands it to
 * onResult, which subclasses extend and then call up, so the callback fires after their own work.
 */
package asynctask;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class BaseTask extends AsyncTask {

    public interface TaskCallback {

        void onTaskFinished(BaseTask task);

    }

    public interface JsonHolder {

        JSONObject getJson();

        void setJson(JSONObject json);

    }
    private TaskCallback callback;
    protected final JsonHolder holder;

    public BaseTask(@NonNull JsonHolder holder) {
        this.holder = holder;
    }

    /**
     * Runs on the main thread after the background step. The callback, if set, is what lets a
     * queue start its next task.
     */
    protected void onResult(String result) {
        if (callback != null) {
            callback.onTaskFinished(BaseTask.this);
        }
    }

    public void execute(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds for the subclasses here, whose doInBackground returns a String or null.
        onResult((String) o);
    }
}
