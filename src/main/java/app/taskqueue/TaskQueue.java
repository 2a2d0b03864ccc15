/*
 * Serial task queue backed by one HandlerThread, whose tasks run on that thread or are forwarded
 * to the main thread. Tasks enqueued before start() are buffered in pendingTasks and dispatched in
 * insertion order when start() creates the worker handler; after that, each enqueue dispatches at
 * once. release() quits the thread and clears started, so already-posted wrappers skip their
 * callbacks, and a later start() builds a new thread. The Bundle returned by getExtras() is passed
 * to every callback and to the error callback.
 */
package app.taskqueue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {

    private HandlerThread workThread;
    private Handler workHandler;
    private Handler mainHandler;
    private ErrorCallback errorCallback;

    /**
     * Holds tasks enqueued while stopped; emptied by start() after dispatch and by clear(), and
     * one entry at a time by dequeue().
     */
    private LinkedBlockingQueue<QueueTask> pendingTasks = new LinkedBlockingQueue<>();

    private boolean started = false;
    private String threadName = "TQueue";
    private int priority = 0;
    private Bundle extras;

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public TaskQueue(String threadName) {
        this(threadName, 0);
    }

    public TaskQueue(String threadName, int priority) {

        this.threadName = threadName;
        this.priority = priority;
        extras = new Bundle();

        // Created but not started here; startWithCallback() starts it, and recreates it if
        // release() has set it to null.
        workThread = new HandlerThread(threadName, priority);
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isStarted() {
        return started;
    }

    public static TaskQueue create(String threadName) {
        return new TaskQueue(threadName);
    }

    public static TaskQueue createDefault() {
        return TaskQueue.create("ThingQueue");
    }

    public void clear() {
        if (workHandler != null) {
            // A null token removes every callback and message on these handler instances,
            // including main-thread tasks already handed over by the worker and pending error
            // notifications.
            workHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        pendingTasks.clear();
    }

    @SuppressLint("NewApi")
    public void release() {

        try {
            // Cleared first, so messages that quitSafely still delivers, and wrappers already
            // waiting on the main handler, see isStarted() false and skip their callbacks.
            started = false;
            workThread.quitSafely();
            workThread = null;
            workHandler = null;
            mainHandler = null;
            // Extras are replaced rather than cleared, so a Bundle obtained earlier from
            // getExtras() keeps its old values.
            extras = new Bundle();
        } catch (Exception ignored) {

        }
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public void dequeue(final TaskCallback task) {
        if (task != null) {
            QueueTask qt = new QueueTask(this, task);
            if (started) {
                if (workHandler != null) {
                    // Works because dispatch posts with the callback as the token; this removes
                    // every posted occurrence of that callback, whatever its timing.
                    workHandler.removeCallbacksAndMessages(task);
                }
            } else {
                // Relies on QueueTask equality by callback alone and removes only the first
                // buffered entry for that callback.
                pendingTasks.remove(qt);
            }
        }
    }

    /**
     * 开始执行
     */
    public TaskQueue start() {
        return startWithCallback(null);
    }

    public TaskQueue startWithCallback(ErrorCallback errorCallback) {
        // Assigned before the started check, so calling start() on a running queue replaces the
        // error callback with null.
        this.errorCallback = errorCallback;

        if (!isStarted()) {
            started = true;
            if (this.workThread == null) {
                this.workThread = new HandlerThread(threadName, priority);
            }

            this.workThread.start();
            // getLooper() blocks until the new thread has prepared its looper, so the handler is
            // usable before the buffered tasks are dispatched.
            this.workHandler = new Handler(this.workThread.getLooper());
            for (QueueTask qt : pendingTasks) {
                qt.dispatch(workHandler);
            }

            pendingTasks.clear();
        }
        return this;
    }


    /**
     * 入队，主线程运行
     */
    public TaskQueue enqueueOnMain(TaskCallback task) {
        if (task != null) {
            QueueTask qt = new QueueTask(true, this, task);
            if (started) {
                if (workHandler != null) {
                    // Posted to the worker first; the wrapper forwards the callback to the main
                    // thread only when its turn comes, so it keeps its place in the worker's
                    // order.
                    qt.dispatch(workHandler);
                }
            } else {
                pendingTasks.add(qt);
            }
        }
        return this;
    }


    /**
     * 指定具体时间执行
     *
     * @param task     任务
     * @param execTime 执行时间（系统当前时间，SystemClock.uptimeMillis）
     */
    public TaskQueue enqueueAtTime(long execTime, TaskCallback task) {
        if (task != null) {
            QueueTask qt = new QueueTask(this, task, QueueTask.TYPE_POST_AT_TIME, execTime);
            if (started) {
                if (this.workHandler != null) {
                    qt.dispatch(this.workHandler);
                }
            } else {
                pendingTasks.add(qt);
            }
        }
        return this;
    }


    /**
     * 指定具体时间执行，主线程运行
     */
    public TaskQueue enqueueAtTimeOnMain(long execTime, TaskCallback task) {
        if (task != null) {
            QueueTask qt = new QueueTask(true, this, task, QueueTask.TYPE_POST_AT_TIME, execTime);
            if (started) {
                if (this.workHandler != null) {
                    qt.dispatch(this.workHandler);
                }
            } else {
                pendingTasks.add(qt);
            }
        }
        return this;
    }


    /**
     * 延迟多少毫秒后执行
     *
     * @param delayMillis 延迟毫秒数
     */
    public TaskQueue enqueueDelayed(long delayMillis, TaskCallback task) {
        if (task != null) {
            QueueTask qt = new QueueTask(this, task, QueueTask.TYPE_POST_DELAYED, delayMillis);
            if (started) {
                if (this.workHandler != null) {
                    qt.dispatch(this.workHandler);
                }
            } else {
                pendingTasks.add(qt);
            }
        }
        return this;
    }


    /**
     * 延迟多少毫秒后执行，主线程运行
     *
     * @param delayMillis 延迟毫秒数
     */
    public TaskQueue enqueueDelayedOnMain(long delayMillis, TaskCallback task) {
        if (task != null) {
            QueueTask qt = new QueueTask(true, this, task, QueueTask.TYPE_POST_DELAYED, delayMillis);
            if (started) {
                if (this.workHandler != null) {
                    qt.dispatch(this.workHandler);
                }
            } else {
                pendingTasks.add(qt);
            }
        }
        return this;
    }


    /**
     * 入队。当前任务将在所有pending的任务都执行完后才开始执行
     */
    public TaskQueue enqueue(TaskCallback task) {
        if (task != null) {
            QueueTask qt = new QueueTask(this, task);
            if (started) {
                if (this.workHandler != null) {
                    qt.dispatch(this.workHandler);
                }
            } else {
                pendingTasks.add(qt);
            }
        }
        return this;
    }


    /**
     * 延迟执行（建议改用其他方式取代之，避免阻塞线程）
     */
    public TaskQueue enqueueSleep(final long millis) {
        enqueue(new TaskCallback() {
            @Override
            public void doing(TaskQueue queue, Bundle extras) {
                try {
                    // Blocks the worker thread, so every task dispatched after this one waits the
                    // extra millis.
                    Thread.sleep(millis);
                } catch (Exception ignored) {
                }
            }
        });
        return this;
    }
}
