/*
 * Drives FallbackRequestCoordinator with two FakeRequests that share one log. The tests check that
 * only the primary starts, that the fallback starts when the primary fails, which request may
 * report status changes at each stage, and that clear reaches both. Coordinators are built with a
 * fresh lock object and no parent.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FallbackRequestCoordinatorTest {
    /**
     * JUnit builds a new instance for each test method, so in every test the log starts empty and
     * the requests start unbegun.
     */
    private final List<String> log = new ArrayList<>();
    private final FakeRequest primary = new FakeRequest("primary", log);
    private final FakeRequest fallback = new FakeRequest("fallback", log);
    private final FallbackRequestCoordinator coordinator = new FallbackRequestCoordinator(new Object(), null);

    @Test
    public void fallbackRunsOnlyWhenThePrimaryFails() {
        coordinator.setRequests(primary, fallback);
        coordinator.begin();
        coordinator.onRequestSuccess(primary);
        // The fallback never begins when the primary succeeds, and that success alone makes the
        // coordinator complete.
        assertEquals(Collections.singletonList("primary begin"), log);
        assertTrue(coordinator.isComplete());

        log.clear();
        // The same request objects are reused with a second coordinator; only the log was reset.
        FallbackRequestCoordinator failing = new FallbackRequestCoordinator(new Object(), null);
        failing.setRequests(primary, fallback);
        failing.begin();
        failing.onRequestFailed(primary);
        failing.onRequestSuccess(fallback);
        assertEquals(Arrays.asList("primary begin", "fallback begin"), log);
        assertTrue(failing.isComplete());
    }

    @Test
    public void statusChangesComeFromThePrimaryUntilItFailsThenFromTheFinishedFallback() {
        coordinator.setRequests(primary, fallback);
        coordinator.begin();
        // While the primary runs, only the primary may report status changes; the fallback may
        // not.
        assertTrue(coordinator.canNotifyStatusChanged(primary));
        assertFalse(coordinator.canNotifyStatusChanged(fallback));

        coordinator.onRequestFailed(primary);
        // Between the primary's failure and the fallback finishing, neither request may report.
        assertFalse(coordinator.canNotifyStatusChanged(primary));
        assertFalse(coordinator.canNotifyStatusChanged(fallback));
        coordinator.onRequestFailed(fallback);
        // Once the fallback has also failed, it may report, and the coordinator is no longer
        // running.
        assertTrue(coordinator.canNotifyStatusChanged(fallback));
        assertFalse(coordinator.isRunning());

        coordinator.clear();
        assertTrue(coordinator.isCleared());
        // clear is passed to the primary and then to the fallback, after the begins recorded
        // earlier.
        assertEquals(Arrays.asList("primary begin", "fallback begin", "primary clear", "fallback clear"), log);
    }
}
