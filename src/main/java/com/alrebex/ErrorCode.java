/*
 * Carries one SDK error as a string code and a message that is never null. Callers either build
 * one directly from an int or string code, or take a ready-made error from a factory method (codes
 * 9001 to 9015) or from one of the two shared constants. Both constructors store the code the same
 * way, as a decimal string.
 */
package com.alrebex;

/**
 * An error of the RX SDK: a code and a message. RXError names the same type.
 */
public final class ErrorCode {

    public static final ErrorCode UNKNOWN_ERROR = new ErrorCode(9999, "unknown error");
    public static final ErrorCode JUMP_FAILED = new ErrorCode(9020, "jump failed");

    private final String code;
    private final String msg;

    public ErrorCode(int code, String msg) {
        // The int code is kept as its decimal string, so 9005 and "9005" give equal getCode
        // results.
        this(String.valueOf(code), msg);
    }

    public ErrorCode(String code, String msg) {
        this.code = code;
        // A null message becomes an empty string, so callers can log or pass getMsg without a null
        // check. For example, SdkState passes a response body that may be null.
        this.msg = msg == null ? "" : msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public ErrorCode getError() {
        return this;
    }

    @Override
    public String toString() {
        // SdkState's failure log prints errors in this form, for example "ErrorCode{code=9007,
        // msg=failed to parse the response}".
        return "ErrorCode{code=" + code + ", msg=" + msg + "}";
    }

    /**
     * Each factory call builds a new object, so compare errors by getCode rather than by identity.
     */
    public static ErrorCode sdkNotInitialized() {
        return new ErrorCode(9001, "sdk not initialized");
    }

    public static ErrorCode requestInProgress() {
        return new ErrorCode(9002, "request in progress");
    }

    public static ErrorCode emptyUnitId() {
        return new ErrorCode(9003, "unit id is empty");
    }

    public static ErrorCode moduleNotFound() {
        return new ErrorCode(9004, "module of this ad type not found");
    }

    public static ErrorCode noFill() {
        return new ErrorCode(9005, "no fill");
    }

    public static ErrorCode serverRefused() {
        return new ErrorCode(9006, "server refused the request");
    }

    public static ErrorCode parseFailed() {
        return new ErrorCode(9007, "failed to parse the response");
    }

    public static ErrorCode timeout() {
        return new ErrorCode(9008, "load timeout");
    }

    public static ErrorCode videoSourceTimeout() {
        return new ErrorCode(9009, "video source timeout");
    }

    public static ErrorCode emptyOffer() {
        return new ErrorCode(9010, "offer is empty");
    }

    public static ErrorCode invalidOffer() {
        return new ErrorCode(9011, "offer is invalid");
    }

    public static ErrorCode showFailed() {
        return new ErrorCode(9012, "show failed");
    }

    public static ErrorCode notReadyError() {
        return new ErrorCode(9013, "ad is not ready");
    }

    public static ErrorCode imageUrlEmpty() {
        return new ErrorCode(9014, "image url is empty");
    }

    public static ErrorCode imageLoadFailed() {
        return new ErrorCode(9015, "image load failed");
    }
}
