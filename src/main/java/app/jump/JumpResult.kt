package app.jump

/**
 * One click jump: its record (a unique id per jump) and, on failure, the reason.
 */
class JumpResult(val clickRecord: ClickRecord?) {

    /**
     * SplashJumpHandler makes a random UUID for each jump.
     */
    class ClickRecord(val uniqueId: String)

    class JumpFailReason(val errorMessage: String)
}
