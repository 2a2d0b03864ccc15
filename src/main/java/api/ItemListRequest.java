/*
 * A protocol request whose only own field is a list of type names.
 */
package api;

import java.util.List;

import protocol.Request;

public class ItemListRequest extends Request {
    public List<String> types;
}
