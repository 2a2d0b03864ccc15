package app.callback;

import app.jump.JumpResult;

public interface JumpCallback {

    /**
     * Every callback after onTaskAdded also carries a JumpFailReason alongside the result.
     */
    void onTaskAdded(JumpResult jumpResult);

    void onTaskStateChanged(JumpResult jumpResult, JumpResult.JumpFailReason jumpFailReason);

    void onTaskPaused(JumpResult jumpResult, JumpResult.JumpFailReason jumpFailReason);

    void onTaskResumed(JumpResult jumpResult, JumpResult.JumpFailReason jumpFailReason);

    void onTaskCompleted(JumpResult jumpResult, JumpResult.JumpFailReason jumpFailReason);
}
