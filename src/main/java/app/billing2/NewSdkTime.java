package app.billing2;

// Server time of the new SDK path, twin of billing.OldSdkTime: device time until a server time is synced.
public class NewSdkTime {

    private static NewSdkTime instance;

    private long offset = 0;

    public static NewSdkTime getInstance() {
        if (instance == null) {
            instance = new NewSdkTime();
        }
        return instance;
    }

    public long getServerTime() {
        // Nothing in this class changes offset, so this returns device time.
        return System.currentTimeMillis() - offset;
    }
}
