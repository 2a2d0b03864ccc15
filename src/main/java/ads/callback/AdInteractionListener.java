package ads.callback;

/**
 * Listener for banner ad events such as impressions, clicks and size changes.
 */
public interface AdInteractionListener {
    /**
     * Called when the banner ad's size changes.
     *
     * @param width New width of the banner
     * @param height New height of the banner
     */
    void onSizeChanged(int width, int height);

    /**
     * Called when the banner ad has been displayed.
     */
    void onImpression();

    /**
     * Called when the user clicks on the banner ad.
     */
    void onClick();
}
