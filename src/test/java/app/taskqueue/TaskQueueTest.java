/*
 * Runs TaskQueue on its worker thread with callbacks that record their names. The tests check run
 * order, that tasks removed before or after start never run, and that a throwing task is reported
 * through the ErrorCallback while later tasks still run. Latches let the test thread hold tasks
 * back and wait for the queue to drain. Each wait is capped at five seconds, so a stuck queue
 * fails the test instead of hanging it.
 */
package app.taskqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    /**
     * Synchronized because tasks append from the queue's thread while the test thread reads the
     * list.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Builds a callback that only appends name to ran, so the order of ran is the order in which
     * tasks executed.
     */
    private TaskCallback record(final String name) {
        return new TaskCallback() {
            @Override
            public void doing(TaskQueue queue, Bundle extras) {
                ran.add(name);
            }
        };
    }

    @Test
    public void tasksRunInOrderAndADequeuedTaskDoesNot() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        TaskCallback dropped = record("dropped");
        TaskCallback droppedBeforeStart = record("dropped before start");

        TaskQueue queue = TaskQueue.create("test-queue");
        queue.enqueue(record("first")).enqueue(droppedBeforeStart);
        // Removed before start, so it must never run.
        queue.dequeue(droppedBeforeStart);
        queue.start();
        queue.enqueue(new TaskCallback() {
            @Override
            public void doing(TaskQueue q, Bundle extras) {
                try {
                    // Holds the worker here until the test releases it, so the tasks enqueued next
                    // are still waiting when dropped is dequeued.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                ran.add("second");
            }
        });
        queue.enqueue(dropped).enqueue(record("third"));
        // dropped cannot have run yet, because the second task blocks the queue until release
        // counts down.
        queue.dequeue(dropped);
        // The last task counts done down, so once done opens, every earlier task has finished.
        queue.enqueue(new TaskCallback() {
            @Override
            public void doing(TaskQueue q, Bundle extras) {
                done.countDown();
            }
        });
        release.countDown();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The three tasks ran in enqueue order, and neither dequeued task appears.
        assertEquals(Arrays.asList("first", "second", "third"), ran);
        queue.release();
    }

    @Test
    public void aFailingTaskIsReportedOnMainAndTheQueueGoesOn() throws Exception {
        final List<Throwable> errors = new ArrayList<>();
        final RuntimeException failure = new IllegalStateException("boom");
        final CountDownLatch done = new CountDownLatch(1);
        TaskQueue queue = TaskQueue.create("failing-queue").startWithCallback(new ErrorCallback() {
            @Override
            public void onError(Throwable ex, Bundle extras) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                errors.add(ex);
            }
        });
        queue.enqueue(new TaskCallback() {
            @Override
            public void doing(TaskQueue q, Bundle extras) {
                // Thrown on the worker thread. The queue is expected to catch it, pass it to the
                // error callback and go on to the next task.
                throw failure;
            }
        }).enqueue(new TaskCallback() {
            @Override
            public void doing(TaskQueue q, Bundle extras) {
                done.countDown();
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The error is delivered through the main looper, so that looper's pending work is run
        // here before errors is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The exact thrown instance arrives, exactly once.
        assertEquals(Arrays.<Throwable>asList(failure), errors);
        queue.release();
    }
}
