package com.alrebex.bridge;

/** What the Unity script hears of a shown native icon. */
public interface NativeIconShowCallback {
    void onIconShow(String unitId);

    /**
     * The only event here that carries text other than a failure message.
     */
    void onIconRefresh(String unitId, String text);

    void onRewarded(String unitId);

    void onIconShowFail(String unitId, String message);

    void onIconClose(String unitId);
}
