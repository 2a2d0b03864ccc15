/*
 * Callbacks for a web ad's load, show, close, redirect, page-failure, interactive-show and click
 * events.
 */
package app.listener2;

public interface WebListener {
    void onAdLoaded();
    void onShowStart();
    void onClose();
    void onShowEnd();
    void onUrlRedirect(String url);
    void onPageFailed(String reason);
    void onInteractiveShowFailed(String reason);
    void onInteractiveShowSuccess();
    void onClickInteractive();
}
