/*
 * Callback contract for ad interaction: clicks, shows, closes and category/action events.
 */
package com.alrebex.bridge;

public interface AdEventCallback {
    void onClick(String defaultValue);

    void onEvent(String category, String action);

    void onClose();

    void onAdClick(String defaultValue);

    void onShow(String defaultValue);
}
