package com.alrebex.bridge;

/** What the Unity script hears of a Native unit shown in its overlay. */
public interface NativeCallback {
    void onLoadSuccess(String unitId);

    void onLoadFail(String unitId, String message);

    /**
     * Unlike the other events, a render success carries no unit id.
     */
    void onRenderSuccess();

    void onRenderFail(String unitId, String message);

    void onAdShow(String unitId);

    void onAdClick(String unitId);

    void onAdClose(String unitId);
}
