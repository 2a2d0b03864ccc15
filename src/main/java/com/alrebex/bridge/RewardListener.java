package com.alrebex.bridge;

/**
 * Reward-ad callbacks for clicks, shows and reward data paired with a command.
 */
public interface RewardListener {
    void onClick(String defaultValue);

    void onReward(String data, String command);

    void onAdClick(String defaultValue);

    void onShow(String defaultValue);
}
