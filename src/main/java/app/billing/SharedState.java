/*
 * Static holders for the billing sink and activity.
 */
package app.billing;

import android.app.Activity;

public class SharedState {
    public static String token = "";
    public static SdkCallback sink;
    public static Activity activity;
}
