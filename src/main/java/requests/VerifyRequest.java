/*
 * A request to the game server whose body carries one JSON text.
 */
package requests;

import protocol.Request;

public class VerifyRequest extends Request {
    public Body body;

    public static class Body {
        public String json;
    }
}
