package com.alrebex.bridge;

/** What the Unity script hears of a native icon unit. */
public interface NativeIconCallback extends NativeIconLoadCallback, NativeIconShowCallback {
}
