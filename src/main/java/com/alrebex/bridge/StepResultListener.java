package com.alrebex.bridge;

/**
 * Joins ResultStepListener's outcomes and click-tracker step with StepDataListener's URL
 * callbacks.
 */
public interface StepResultListener extends ResultStepListener, StepDataListener {
}
