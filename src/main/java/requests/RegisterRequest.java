/*
 * A request to the game server that carries a pending purchase's JSON text, signature and package
 * name.
 */
package requests;

import protocol.Request;

public class RegisterRequest extends Request {
    public PendingPurchase purchase;

    public static class PendingPurchase {
        public String json;
        public String signature;
        public String packageName;
    }
}
