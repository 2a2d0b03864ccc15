/*
 * Checks PrioritizedEvent's factory methods: ofCodeHighest keeps code, payload and HIGHEST
 * priority, ofVeryLow leaves the code null with VERY_LOW, and ofDefault gives DEFAULT priority.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrioritizedEventTest {
    @Test
    public void factoriesGiveTheCodePayloadAndPriorityAsked() {
        PrioritizedEvent<String> coded = PrioritizedEvent.ofCodeHighest(7, "ping");
        assertEquals(Integer.valueOf(7), coded.getCode());
        assertEquals("ping", coded.getPayload());
        assertEquals(Priority.HIGHEST, coded.getPriority());

        PrioritizedEvent<String> plain = PrioritizedEvent.ofVeryLow("pong");
        assertNull(plain.getCode());
        assertEquals("pong", plain.getPayload());
        assertEquals(Priority.VERY_LOW, plain.getPriority());

        // The two calls build separate objects, so this holds only if PrioritizedEvent compares
        // events by value.
        assertEquals(PrioritizedEvent.ofCode(3, "x"), PrioritizedEvent.ofCode(3, "x"));
        assertEquals(Priority.DEFAULT, PrioritizedEvent.ofDefault("x").getPriority());
    }
}
