/*
 * Declares the listener for a jump: onStart, then a success and a failure method for the click
 * jump and for the jump to the target. Implementers must supply all five methods, since none has a
 * default.
 */
package app.callback;

import app.jump.JumpResult;

public interface JumpCallback {

    /**
     * Every callback after onStart also carries a JumpFailReason alongside the result.
     */
    void onStart(JumpResult jumpResult);

    void onClickJumpSuccess(JumpResult jumpResult, JumpResult.JumpFailReason jumpFailReason);

    void onClickJumpFailure(JumpResult jumpResult, JumpResult.JumpFailReason jumpFailReason);

    void onJump2TargetSuccess(JumpResult jumpResult, JumpResult.JumpFailReason jumpFailReason);

    void onJump2TargetFailure(JumpResult jumpResult, JumpResult.JumpFailReason jumpFailReason);
}
