/*
 * Holds what start and finish tasks share: the target session ids, the JSON to publish and its
 * timestamp.
 */
package asynctask;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class SessionTask extends BaseTask {

    protected final HashSet<String> adSessionIds;
    protected final JSONObject json;
    protected final long timestamp;

    public SessionTask(JsonHolder holder, HashSet<String> adSessionIds, JSONObject json, long timestamp) {
        super(holder);
        // Copying the set means later changes to the caller's set don't alter which sessions this
        // task notifies.
        this.adSessionIds = new HashSet<>(adSessionIds);
        this.json = json;
        this.timestamp = timestamp;
    }

}
