package ads.callback;

/**
 * Callback for ad loading results.
 *
 * <p>It is the base of the more specific callback interfaces {@link BannerCallback},
 * {@link InterstitialCallback} and {@link RewardedCallback}.</p>
 *
 * @param <T> The type of ad to be loaded, which extends {@link AdLifecycle}
 */
public interface AdCallback<T extends AdLifecycle> {
    /**
     * Called when an ad has been loaded.
     *
     * @param ad The loaded ad instance
     */
    void onSuccess(T ad);

    /**
     * Called when ad loading has failed.
     *
     * @param error The error describing the failure
     */
    void onError(AdError error);
}
