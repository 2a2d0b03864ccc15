package app.tracking3;

import util.StringDecoder;

public class LaunchEventNames {

    public static final String APP_LAUNCH = StringDecoder.decode(new byte[]{}, "");
}
