/*
 * Holds three key strings named for Adjust non-organic network, network and attribution time, each
 * built once when the class loads.
 */
package app.tracking3;

import strings.StringDecoder;

public class AdjustKeys {

    public static final String ADJUST_NO_ORGANIC_NETWORK_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String ADJUST_NETWORK_KEY = StringDecoder.decode(new byte[]{},
            "");
    public static final String ADJUST_ATTRIBUTION_TIME_KEY = StringDecoder.decode(new byte[]{}, "");
}
