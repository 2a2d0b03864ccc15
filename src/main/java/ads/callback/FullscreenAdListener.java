package ads.callback;

/**
 * Base listener interface for fullscreen ad events.
 *
 * <p>Specific ad formats may extend this interface to add format-specific callbacks,
 * such as {@link RewardedListener#onReward} for rewarded videos.</p>
 */
public interface FullscreenAdListener {
    /**
     * Called when the ad is clicked by the user.
     */
    void onClick();

    /**
     * Called when the ad has been closed.
     */
    void onClose();

    /**
     * Called when an error occurs.
     *
     * @param errorType The type of error that occurred, represented by {@link ErrorType}
     */
    void onError(ErrorType errorType);

    /**
     * Called when the ad is displayed to the user.
     */
    void onImpression();
}
