/*
 * Receives an exception thrown by a queued task, together with the queue's extras.
 */
package app.taskqueue;

import android.os.Bundle;

public interface ErrorCallback {
    void onError(Throwable ex, Bundle extras);
}
