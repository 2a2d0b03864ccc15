/*
 * Joins ResultNotifier's success and failure callbacks with AdEventCallback's ad events in one
 * type.
 */
package com.alrebex.bridge;

public interface AdEventResultListener extends ResultNotifier, AdEventCallback {
}
