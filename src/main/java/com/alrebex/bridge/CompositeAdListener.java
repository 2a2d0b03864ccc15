package com.alrebex.bridge;

/**
 * Merges ResultListener's outcome callbacks with AdEventListener's ad events for a single
 * implementer.
 */
public interface CompositeAdListener extends ResultListener, AdEventListener {
}
