/*
 * Checks the order in which ThumbnailRequestCoordinator runs a full request and its thumbnail.
 * Also checks how it behaves when nested as the primary of a FallbackRequestCoordinator whose
 * fallback is an error request.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailRequestCoordinatorTest {
    private final List<String> log = new ArrayList<>();
    private final FakeRequest full = new FakeRequest("full", log);
    private final FakeRequest thumb = new FakeRequest("thumb", log);

    @Test
    public void thumbnailStartsFirstAndIsClearedWhenTheFullRequestSucceeds() {
        ThumbnailRequestCoordinator coordinator = new ThumbnailRequestCoordinator(new Object(), null);
        coordinator.setRequests(full, thumb);

        coordinator.begin();
        assertTrue(coordinator.isRunning());
        coordinator.onRequestSuccess(full);

        // The thumbnail begins before the full request and is cleared once the full request
        // succeeds.
        assertEquals(Arrays.asList("thumb begin", "full begin", "thumb clear"), log);
        assertTrue(coordinator.isComplete());
        assertTrue(coordinator.canSetImage(full));
        // After the full request succeeds, only it may set the image.
        assertFalse(coordinator.canSetImage(thumb));
    }

    @Test
    public void aFinishedThumbnailIsKeptAndAFullFailureReachesTheParent() {
        FakeRequest error = new FakeRequest("error", log);
        FallbackRequestCoordinator parent = new FallbackRequestCoordinator(new Object(), null);
        ThumbnailRequestCoordinator coordinator = new ThumbnailRequestCoordinator(new Object(), parent);
        coordinator.setRequests(full, thumb);
        // The parent treats the thumbnail coordinator as its primary, so parent.begin starts thumb
        // and then full through it.
        parent.setRequests(coordinator, error);

        parent.begin();
        coordinator.onRequestSuccess(thumb);
        assertTrue(coordinator.canNotifyStatusChanged(full));
        // After the thumbnail succeeds, the still-pending full request may report status changes
        // and the finished thumbnail may not.
        assertFalse(coordinator.canNotifyStatusChanged(thumb));
        // pause reaches only the full request; the finished thumbnail is neither paused nor
        // cleared.
        coordinator.pause();
        // The full request's failure passes to the parent, which begins the error request. The
        // coordinator stays incomplete despite the thumbnail's success.
        coordinator.onRequestFailed(full);

        assertEquals(Arrays.asList("thumb begin", "full begin", "full pause", "error begin"), log);
        assertFalse(coordinator.isComplete());
    }
}
