/*
 * Reads stored user identifiers from AppPrefs through AppContext's Context, so AppContext.init
 * must run first. Missing values default to an empty string, or to -1 for the numeric id.
 */
package app.tracking2;

import app.core.AppPrefs;
import strings.StringDecoder;

public class UserInfo {
    public static String getUid() {
        return AppPrefs.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static long getSavedUserId() {
        return AppPrefs.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
    }

    public static String getSecondaryId() {
        return AppPrefs.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
