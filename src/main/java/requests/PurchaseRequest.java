/*
 * A request to the game server that carries a single numeric id.
 */
package requests;

import protocol.Request;

public class PurchaseRequest extends Request {
    public long id;
}
