/*
 * Holds shared string constants for ad formats and for ad lifecycle events, each built once by
 * StringDecoder.decode when the class loads.
 */
package ads2;

import strings.StringDecoder;

public class AdEventTypes {
    /**
     * These are computed at class initialization, so they are not compile-time constants: callers
     * read them at run time and cannot use them as switch case labels.
     */
    public static final String BANNER = StringDecoder.decode(new byte[]{}, "");
    public static final String NATIVE = StringDecoder.decode(new byte[]{}, "");
    public static final String INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
    public static final String VIDEO = StringDecoder.decode(new byte[]{}, "");
    public static final String REQUEST = StringDecoder.decode(new byte[]{}, "");
    public static final String IMPRESSION = StringDecoder.decode(new byte[]{}, "");
    public static final String CLICK = StringDecoder.decode(new byte[]{}, "");
    public static final String REVENUE = StringDecoder.decode(new byte[]{}, "");
    public static final String REWARDED = StringDecoder.decode(new byte[]{}, "");
    public static final String CLOSE = StringDecoder.decode(new byte[]{}, "");
}
