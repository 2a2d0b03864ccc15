package com.alrebex.bridge;

/** What the Unity script hears of RxSdkBridge.initSdk. */
public interface InitCallback {
    /**
     * Init concerns no single unit, so neither event carries a unit id.
     */
    void onInitSuccess();

    void onInitFail(String message);
}
