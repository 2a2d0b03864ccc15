package com.alrebex.bridge;

/**
 * Receives free-form info text and a separate destroyed notification.
 */
public interface LifecycleInfoListener {
    void onInfo(String info);
    void onDestroyed();
}
