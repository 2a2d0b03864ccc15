/*
 * Holds eight ad unit id constants: banner, interstitial, rewarded and app-open ids in a plain set
 * and in a NET_OPT set. Each is computed once by StringDecoder.decode when the class initializes.
 */
package ads;

import strings.StringDecoder;

public class AdUnitIds {

    public static final String BANNER_UNIT_ID;
    public static final String INTERSTITIAL_UNIT_ID;
    public static final String REWARD_UNIT_ID;
    public static final String APP_OPEN_UNIT_ID;

    public static final String NET_OPT_BANNER_UNIT_ID;
    public static final String NET_OPT_INTERSTITIAL_UNIT_ID;
    public static final String NET_OPT_REWARD_UNIT_ID;
    public static final String NET_OPT_APP_OPEN_UNIT_ID;

    static {
        BANNER_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
        INTERSTITIAL_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
        REWARD_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
        APP_OPEN_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
        NET_OPT_BANNER_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
        NET_OPT_INTERSTITIAL_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
        NET_OPT_REWARD_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
        NET_OPT_APP_OPEN_UNIT_ID = StringDecoder.decode(new byte[]{}, "");
    }


}
