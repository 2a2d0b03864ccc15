/*
 * Checks that TaskQueue runs BaseTasks one at a time, in the order they were enqueued. Each task
 * records a begin and an end around a 20 ms sleep. If two tasks overlapped, another task's begin
 * would fall between one task's two entries and the expected list would not match.
 */
package asynctask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import task.JsonTaskHolder;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    /**
     * Synchronized because doInBackground appends from background threads.
     */
    private final List<String> steps = Collections.synchronizedList(new ArrayList<String>());

    private BaseTask step(final String name) {
        return new BaseTask(new JsonTaskHolder(null)) {
            @Override
            protected Object doInBackground(Object[] params) {
                steps.add(name + " begins");
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                steps.add(name + " ends");
                return null;
            }
        };
    }

    @Test
    public void tasksRunOneAfterAnotherInOrder() throws Exception {
        TaskQueue queue = new TaskQueue();
        queue.enqueue(step("a"));
        queue.enqueue(step("b"));
        queue.enqueue(step("c"));

        // Polls up to 500 times at 10 ms, about 5 s, stopping once six entries exist, and idles
        // the main looper each round so anything posted there can run.
        for (int i = 0; i < 500 && steps.size() < 6; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("a begins", "a ends", "b begins", "b ends", "c begins", "c ends"), steps);
    }
}
