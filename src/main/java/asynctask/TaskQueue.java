/*
 * enqueue sets the queue as each task's callback and starts a task only when none is current.
 * onTaskFinished clears current and polls the next task. Since at most one task is submitted at a
 * time, tasks run in the order they were enqueued.
 */
package asynctask;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single worker thread.
public class TaskQueue implements BaseTask.TaskCallback {

    private final ArrayDeque<BaseTask> pending = new ArrayDeque<>();
    private BaseTask current = null;
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    /**
     * Core and maximum size are both 1. The one-second keep-alive applies only to threads beyond
     * the core, so the single worker is kept.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);

    private void runNext() {
        current = pending.poll();
        if (current != null) {
            current.execute(executor);
        }
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Clearing before runNext means an empty deque leaves current null, so the next enqueue
        // starts its task at once.
        current = null;
        runNext();
    }

    public void enqueue(@NonNull BaseTask task) {
        task.setCallback(this);
        pending.add(task);
        // A task added while another runs waits in the deque until onTaskFinished polls it.
        if (current == null) {
            runNext();
        }
    }

}
