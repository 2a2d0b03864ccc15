/*
 * Holds message text plus the route or key it came from.
 */
package app.payload;

public class Payload {
    public String content;
    public String source;
}
