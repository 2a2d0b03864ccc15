package ads.callback;

/**
 * Base interface for all ad types, with loading and cleanup operations.
 */
public interface AdLifecycle {
    /**
     * Loads the ad.
     */
    void load();

    /**
     * Destroys the ad and releases its resources.
     */
    void destroy();
}
