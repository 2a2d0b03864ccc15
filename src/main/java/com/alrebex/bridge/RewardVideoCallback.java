package com.alrebex.bridge;

/** What the Unity script hears of a reward video unit. */
public interface RewardVideoCallback extends RewardVideoLoadCallback, RewardVideoShowCallback {
}
