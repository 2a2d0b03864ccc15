/*
 * Checks BaseAdUnit's timeout on Robolectric's shadow clock: two schedules fire one timeout, a
 * cancelled one never fires, and scheduling after a cancel works again.
 */
package ad.unit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BaseAdUnitTest {

    static class TimedUnit extends BaseAdUnit {
        final AtomicInteger timeouts = new AtomicInteger();

        TimedUnit(String unitId) {
            super(unitId);
        }

        @Override
        protected void onTimeout() {
            // super runs first, so the count rises only after the base class has handled the
            // timeout.
            super.onTimeout();
            timeouts.incrementAndGet();
        }

        int status() {
            return getLoadStatus();
        }
    }

    /** Lets the clock the unit's queue runs on move on, and the queue's thread run. */
    private static void pass(long ms) throws InterruptedException {
        // The clock jump makes the delay due, and the real 200 ms sleep gives the queue's thread
        // time to run it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        Thread.sleep(200);
    }

    @Test
    public void timeoutFiresOnceUnlessCancelledAndTheQueueIsReusedAfterCancel() throws Exception {
        TimedUnit unit = new TimedUnit("timed_unit");
        unit.setLoadStatus(3);
        unit.scheduleTimeout(50);
        unit.scheduleTimeout(50);
        pass(400);
        assertEquals(1, unit.timeouts.get());
        // After the timeout the load status is 2, changed from the 3 set before.
        assertEquals(2, unit.status());

        unit.scheduleTimeout(200);
        unit.cancelTimeout();
        pass(400);
        assertEquals(1, unit.timeouts.get());

        unit.scheduleTimeout(50);
        pass(400);
        assertEquals(2, unit.timeouts.get());
    }
}
