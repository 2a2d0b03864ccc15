package com.alrebex.bridge;

/** What the Unity script hears of a FlowIcon load. */
public interface FlowIconLoadCallback {
    void onLoadSuccess(String unitId);

    /**
     * A failed load reports the unit id with a readable message.
     */
    void onLoadFail(String unitId, String message);
}
