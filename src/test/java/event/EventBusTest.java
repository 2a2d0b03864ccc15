/*
 * Checks that EventBus and OldEventBus each deliver a post, with its type name and data, only to
 * listeners registered for that type. The listener is registered twice for ACTIVITY_PAUSED, yet
 * one entry for it is expected, so a repeated registration causes no second delivery.
 */
package event;

import static org.junit.Assert.assertEquals;

import event.bus.OldEventBus;
import event.bus.OldEventNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both buses hand what is posted for a type to the listeners registered for it, and to no other. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void listenersGetOnlyTheirOwnType() {
        List<String> got = new ArrayList<>();
        EventListener listener = (type, data) -> got.add(type + " " + data);
        EventBus.getInstance().register(listener, EventType.ACTIVITY_PAUSED);
        EventBus.getInstance().register(listener, EventType.ACTIVITY_PAUSED);
        // No listener is registered for this type, so nothing is added.
        EventBus.getInstance().post(EventType.ACTIVITY_RESUMED, "wifi");
        EventBus.getInstance().post(EventType.ACTIVITY_PAUSED, "hello");

        OldEventBus.getInstance().subscribe((name, data) -> got.add(name + " " + data), OldEventNames.ACTIVITY_PAUSED);
        OldEventBus.getInstance().post(OldEventNames.SESSION_START, "s");
        OldEventBus.getInstance().post(OldEventNames.ACTIVITY_PAUSED, "123");

        assertEquals(Arrays.asList("ACTIVITY_PAUSED hello", "ACTIVITY_PAUSED 123"), got);
    }
}
