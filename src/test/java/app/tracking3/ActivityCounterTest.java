/*
 * Checks that AppContext holds the Robolectric application and adds exactly one entry to
 * k_2.events, with an empty name, for the first non-empty custom params. Setting an empty map adds
 * nothing, and setting the same map twice adds only one entry.
 */
package app.tracking3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.appsflyer.k_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityCounterTest {
    @Test
    public void launchEventFiresOnceForTheFirstNonEmptyParams() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getApplication());
        k_2.events.clear();

        AppContext.setCustomParams(new HashMap<String, String>());
        assertEquals(0, k_2.events.size());

        Map<String, String> params = Collections.singletonMap("campaign", "spring");
        AppContext.setCustomParams(params);
        // Setting the same map a second time must not add a second entry.
        AppContext.setCustomParams(params);
        assertSame(params, AppContext.getCustomParams());
        // the launch event's name is the hidden ""
        assertEquals(Collections.singletonList(""), k_2.events);
    }
}
