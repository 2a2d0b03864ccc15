/*
 * Listener for ad clicks, shows, closes and category/action events, with the same method set as
 * AdEventCallback.
 */
package com.alrebex.bridge;

public interface AdEventListener {
    void onClick(String defaultValue);

    void onEvent(String category, String action);

    void onClose();

    void onAdClick(String event);

    void onShow(String event);
}
