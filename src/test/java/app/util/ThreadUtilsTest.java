/*
 * Checks ThreadUtils' two paths. execute runs work on a thread other than the main one, and post
 * brings work back onto the main looper's thread. A burst of blocked tasks larger than the core
 * threads plus the queue must still all run.
 */
package app.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {
    @Test
    public void workRunsOffTheMainThreadAndPostsBackOnIt() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<Thread> poster = new AtomicReference<>();
        // execute returns at once, so the latch is the only sign the worker has run; the posted
        // Runnable waits until the main looper is idled.
        final CountDownLatch ran = new CountDownLatch(1);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        poster.set(Thread.currentThread());
                    }
                });
                ran.countDown();
            }
        });

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Robolectric's main looper runs posted work only when idled, so poster is still null
        // before this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        assertSame(Looper.getMainLooper().getThread(), poster.get());
    }

    @Test
    public void aFullQueueStillRunsWorkOnTheSpareThreads() throws Exception {
        final CountDownLatch gate = new CountDownLatch(1);
        // the core threads busy, the queue full, then one more than the old check let through
        int tasks = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)) + 128 + 1;
        final CountDownLatch done = new CountDownLatch(tasks);
        for (int i = 0; i < tasks; i++) {
            ThreadUtils.execute(() -> {
                try {
                    // Every task blocks on the gate, so none can finish until all have been
                    // submitted and the pool holds them all at once; the 5 s limit stops a task
                    // from blocking forever.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                done.countDown();
            });
        }
        gate.countDown();
        // Fails if any task was dropped or never ran within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
