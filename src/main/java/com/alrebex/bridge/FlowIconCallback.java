package com.alrebex.bridge;

/** What the Unity script hears of a flow icon unit. */
public interface FlowIconCallback extends FlowIconLoadCallback {
    /**
     * Adds the icon's create, show, hide, dismiss and click events to its load events.
     */
    void onCreated(String unitId);

    void onCreateFail(String unitId, String message);

    void onShow(String unitId);

    void onShowFail(String unitId, String message);

    void onHide(String unitId);

    void onDismiss(String unitId);

    void onClick(String unitId);
}
