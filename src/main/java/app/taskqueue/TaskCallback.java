/*
 * Unit of work run by a task queue, given the queue and its extras.
 */
package app.taskqueue;

import android.os.Bundle;

public interface TaskCallback {
    void doing(TaskQueue queue, Bundle extras);
}
