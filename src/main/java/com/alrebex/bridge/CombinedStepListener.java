package com.alrebex.bridge;

/**
 * Combines ResultCallback's outcome methods with StepListener's step and data callbacks in one
 * type.
 */
public interface CombinedStepListener extends ResultCallback, StepListener {
}
