package app.tracking2;

import strings.StringDecoder;

public class UserInfo {
    public static String getUid() {
        return DeviceUtils.getString4(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static long getSavedLong() {
        return DeviceUtils.getLong4(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), -1L);
    }

    public static String getSecondaryId() {
        return DeviceUtils.getString4(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
