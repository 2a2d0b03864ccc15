package com.alrebex.bridge;

/**
 * Reward-ad callbacks for clicks and shows, reward data paired with a command, and a click-track
 * URL step.
 */
public interface RewardEventListener {
    void onClick(String defaultValue);

    void onReward(String data, String command);

    void onAdClick(String defaultValue);

    void onShow(String defaultValue);

    void onStepK(String clickTrackUrl);
}
