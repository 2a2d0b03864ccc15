/*
 * A protocol request naming one item id, with string parameters and a source.
 */
package api;

import java.util.Map;

import protocol.Request;

public class ItemRequest extends Request {
    public int itemId;
    public Map<String, String> params;
    public String source;
}
