package app.tracking2;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Device and time helpers of the trackers. */
class DeviceUtils {
    static int currentTimeSeconds() {
        // The int cast wraps once the seconds since the epoch exceed Integer.MAX_VALUE.
        return (int) (System.currentTimeMillis() / 1000);
    }

    static String collapseWhitespace(String text) {
        // Null gives "", and inner runs of whitespace become one space: " a \n b " gives "a b".
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    /** The mobile network operator's name, "" when there is none. */
    static String getNetworkName(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony == null ? null : telephony.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
