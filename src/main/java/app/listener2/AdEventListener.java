package app.listener2;

/**
 * Events of an H5 ad screen: the page's JS bridge calls (WebBridge) and the page loading
 * (RXBrowserActivity). The jump and page-loading events have empty default bodies, as not every
 * listener takes them.
 */
public interface AdEventListener {

    /**
     * The selection, jump and show events carry the same unit, request, URL and jump type.
     */
    void onAdSelected(String unitId, String requestId, String url, int jumpType);

    default void onAdJump(String unitId, String requestId, String url, int jumpType) {
    }

    void onAdShowed(String unitId, String requestId, String url, int jumpType);

    void onAdSelectShowSuccess(int index);

    void onProgress(int progress);

    void onRewarded();

    void onAdClosed();

    void onClickInteractive();

    void onInteractiveShowSuccess();

    void onInteractiveShowFailed(String reason);

    /**
     * The H5 page events must be implemented, unlike the load events below, which do nothing by
     * default.
     */
    void onH5PageLoadStart();

    void onH5PageLoadSuccess();

    void onH5PageLoadFailed(String reason);

    default void onLoadStarted() {
    }

    default void onLoadFinished(String url) {
    }

    default void onLoadError(String url, int errorCode, String description) {
    }
}
