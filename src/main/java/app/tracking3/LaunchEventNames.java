/*
 * Holds the app launch event name, built once when the class loads.
 */
package app.tracking3;

import strings.StringDecoder;

public class LaunchEventNames {

    public static final String APP_LAUNCH = StringDecoder.decode(new byte[]{}, "");
}
