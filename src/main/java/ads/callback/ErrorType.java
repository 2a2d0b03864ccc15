package ads.callback;

/**
 * Error types reported to a {@link FullscreenAdListener}.
 *
 * <p>Each error type carries a human-readable message.</p>
 */
public enum ErrorType {
    /**
     * Generic error when showing an ad fails.
     */
    GENERIC_SHOW_ERROR("Generic Error"),
    
    /**
     * Error for an expired ad.
     */
    EXPIRED_AD_ERROR("Expired Ad Error");

    public final String message;

    /**
     * Constructs an ErrorType with the specified descriptive message.
     *
     * @param message A human-readable message describing the error
     */
    ErrorType(String message) {
        this.message = message;
    }

    /**
     * Returns the human-readable message associated with this error type.
     *
     * @return The descriptive message for this error type
     */
    public String getMessage() {
        return message;
    }
}
