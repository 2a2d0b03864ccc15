/*
 * A request to the game server that carries a list of SKU strings.
 */
package requests;

import java.util.List;

import protocol.Request;

public class CatalogRequest extends Request {
    public List<String> skus;
}
