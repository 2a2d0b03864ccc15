package com.alrebex.bridge;

/** What the Unity script hears of a NativeIcon load. */
public interface NativeIconLoadCallback {
    /**
     * Load events only; the shown icon's events are in NativeIconShowCallback.
     */
    void onLoadSuccess(String unitId);

    void onLoadFail(String unitId, String message);
}
