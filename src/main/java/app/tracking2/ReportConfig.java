/*
 * Holds endpoint paths and settings as decoded constants, plus a mutable current uid that
 * isDefaultUid compares against a default uid.
 */
package app.tracking2;

import android.text.TextUtils;

import strings.StringDecoder;

public class ReportConfig {

    public static final String REPORT_EVENTS_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String GET_MSGID_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String USER_MSGID_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String USER_REPORT_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_VALUE = StringDecoder.decode(new byte[]{}, "");
    public static final int DEFAULT_VALUE = 1;
    /**
     * This field is not final, so it can be reassigned; isDefaultUid compares against whatever it
     * holds at call time.
     */
    public static String defaultUid = StringDecoder.decode(new byte[]{}, "");

    private static String currentUid = "";

    public static boolean isDefaultUid() {
        // TextUtils.equals treats two nulls as equal, so a null current uid matches a null
        // default.
        return TextUtils.equals(currentUid, defaultUid);
    }

    public static void setCurrentUid(String currentUid) {
        ReportConfig.currentUid = currentUid;
    }

    public static String getCurrentUid() {
        return currentUid;
    }
}
