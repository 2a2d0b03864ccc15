package com.alrebex.bridge;

/** What the Unity script hears of a splash unit: load, then the bridge screen's show events. */
public interface SplashCallback {
    void onLoadSuccess(String unitId);

    void onLoadFail(String unitId, String message);

    /**
     * A third load outcome beside success and failure: the load ran out of time.
     */
    void onLoadTimeout(String unitId);

    void onShowSuccess(String unitId);

    void onShowFailure(String unitId, String message);

    void onClick(String unitId);

    void onDismiss(String unitId);
}
