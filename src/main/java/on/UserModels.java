package on;

import java.util.List;

/** The signed-in user's data of the new SDK path. */
public class UserModels {

    public static class UserInfo {
        public List<Purchase> purchases;
    }

    /**
     * expireTime here is in seconds, while EntitlementsResponse keeps milliseconds: 60 s is 60000
     * ms.
     */
    public static class Purchase {
        public String id;
        public String orderId;
        /** Expiry in seconds. */
        public long expireTime;
    }
}
