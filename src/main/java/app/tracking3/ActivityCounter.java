/*
 * A process-wide singleton that counts start notifications and calls k_2.el with a decoded string
 * on the first one.
 */
package app.tracking3;

import com.appsflyer.k_2;

import strings.StringDecoder;

public class ActivityCounter {

    private static final ActivityCounter INSTANCE = new ActivityCounter();

    private ActivityCounter() {
    }

    public static ActivityCounter getInstance() {
        return INSTANCE;
    }

    private long startedCount = 0;

    // Only the first call reports the event
    public void onActivityStarted() {
        startedCount++;
        // Later calls only increase the count; it never equals 1 again.
        if (startedCount == 1) {
            k_2.el(StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
