/*
 * Declares nine public string constants whose values are all decoded once in the static
 * initializer, when the class is first loaded. They are final, so every later read sees the same
 * value.
 */
package com.appsflyer.ad.newbyear.icon;

import strings.StringDecoder;

public class AdEventTypes {

    /**
     * The constants have no initializers, so the language requires the static block to assign each
     * of them exactly once.
     */
    public static final String IMPRESSION;
    public static final String CLICK;
    public static final String REWARDED;
    public static final String REWARDED_CLICK;

    public static final String NONE;
    public static final String STORE;
    public static final String URL;

    public static final String BOX;
    public static final String APPLUCK;

    static {
        IMPRESSION = StringDecoder.decode(new byte[]{}, "");
        CLICK = StringDecoder.decode(new byte[]{}, "");
        REWARDED = StringDecoder.decode(new byte[]{}, "");
        REWARDED_CLICK = StringDecoder.decode(new byte[]{}, "");
        NONE = StringDecoder.decode(new byte[]{}, "");
        STORE = StringDecoder.decode(new byte[]{}, "");
        URL = StringDecoder.decode(new byte[]{}, "");
        BOX = StringDecoder.decode(new byte[]{}, "");
        APPLUCK = StringDecoder.decode(new byte[]{}, "");
    }

}
