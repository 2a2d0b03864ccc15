package com.alrebex.bridge;

/**
 * Unites ResultHandler's outcome callbacks with RewardListener's reward-ad events in one
 * interface.
 */
public interface RewardResultListener extends ResultHandler, RewardListener {
}
