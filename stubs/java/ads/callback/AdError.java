// Stand-in for the Fyber bridge's load error value (its message).
package ads.callback;

public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
