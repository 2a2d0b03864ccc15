package purchases;

import java.util.List;

/** The entitlements the game server holds for the user. */
public class EntitlementsResponse {
    public List<Entitlement> entitlements;

    /**
     * Milliseconds here, seconds in UserModels.Purchase: divide by 1000 before comparing them.
     */
    public static class Entitlement {
        public String productId;
        /** Expiry in server milliseconds. */
        public long expireTime;
    }
}
