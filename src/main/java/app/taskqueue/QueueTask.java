/*
 * Wraps one queued callback so it can be posted to a queue's worker handler and run later.
 * dispatch turns the wrapper's type and time into an absolute uptime and posts itself with the
 * callback as the token, which is what lets the queue remove it by callback. When run, it skips
 * the callback once the queue has been garbage-collected or stopped, optionally hands the callback
 * to the main thread, and routes any exception to the queue's error callback on the main thread.
 * Equality depends only on the callback, so two wrappers of the same callback with different
 * timings are equal.
 */
package app.taskqueue;

import android.os.Handler;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public class QueueTask implements Runnable {
    public static final int TYPE_POST = 1;
    public static final int TYPE_POST_AT_TIME = 2;
    public static final int TYPE_POST_DELAYED = 3;

    /**
     * Held weakly so a pending post does not keep the queue alive; run() does nothing once the
     * queue has been collected.
     */
    private WeakReference<TaskQueue> queueRef;
    private TaskCallback task;
    private int type;
    /**
     * For TYPE_POST_AT_TIME this is an absolute SystemClock.uptimeMillis value, for
     * TYPE_POST_DELAYED a delay in milliseconds; TYPE_POST ignores it.
     */
    private long time = 0;
    private boolean onMainThread = false;

    protected QueueTask(TaskQueue queue, TaskCallback task) {
        this(false, queue, task);
    }

    protected QueueTask(boolean onMainThread, TaskQueue queue, TaskCallback task) {
        this(onMainThread, queue, task, TYPE_POST, 0L);
    }

    protected QueueTask(TaskQueue queue, TaskCallback task, int type, long time) {
        this(false, queue, task, type, time);
    }

    protected QueueTask(boolean onMainThread, TaskQueue queue, TaskCallback task, int type, long time) {
        this.onMainThread = onMainThread;
        queueRef = new WeakReference<>(queue);
        this.task = task;
        this.type = type;
        this.time = time;
    }

    protected void dispatch(Handler handler) {
        if (handler != null) {
            if (type == QueueTask.TYPE_POST) {
                handler.postAtTime(this, task, SystemClock.uptimeMillis());
            } else if (type == QueueTask.TYPE_POST_AT_TIME) {
                handler.postAtTime(this, task, time);
            } else if (type == QueueTask.TYPE_POST_DELAYED) {
                // The delay counts from dispatch, not from enqueue: a 500 ms task enqueued before
                // start() is dispatched by start() and runs about 500 ms after start().
                handler.postAtTime(this, task, SystemClock.uptimeMillis() + time);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        QueueTask that = (QueueTask) obj;
        return task != null ? task.equals(that.task) : that.task == null;
    }

    @Override
    public int hashCode() {
        return task != null ? task.hashCode() : 0;
    }

    @Override
    public void run() {
        if (queueRef != null && task != null) {
            final TaskQueue queue = queueRef.get();
            if (queue != null && queue.isStarted()) {
                // Exceptions are caught on the thread the callback ran on; for main-thread tasks
                // the error callback runs inline there, while worker-thread failures are posted to
                // the main thread.
                if (onMainThread) {
                    queue.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                task.doing(queue, queue.getExtras());
                            } catch (Exception ex) {
                                notifyError(queue, ex);
                            }
                        }
                    });
                } else {
                    try {
                        task.doing(queue, queue.getExtras());
                    } catch (final Exception ex) {
                        queue.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyError(queue, ex);
                            }
                        });
                    }
                }
            }
        }
    }

    private void notifyError(TaskQueue queue, Exception ex) {
        ErrorCallback cb = queue.getErrorCallback();
        if (cb != null) {
            cb.onError(ex, queue.getExtras());
        }
    }
}
