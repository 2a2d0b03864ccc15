package ads.callback;

/**
 * Receives log messages from the SDK.
 */
public interface AdLogger {
    /**
     * Called when the SDK has a log message to report.
     *
     * @param message The log message from the SDK
     */
    void logMessage(String message);
}
