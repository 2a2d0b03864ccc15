/*
 * Background task that resets the holder's stored JSON to null and yields a null result, so the
 * base callback still fires.
 */
package asynctask;

import androidx.annotation.NonNull;

public class ClearTask extends BaseTask {

    public ClearTask(@NonNull BaseTask.JsonHolder holder) {
        super(holder);
    }

    protected String runTask(Object... params) {
        holder.setJson(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params){
        return runTask(params);
    }
}
