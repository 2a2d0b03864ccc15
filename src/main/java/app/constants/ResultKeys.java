/*
 * Defines short key strings for result payloads (status, msg, data, ct, ul, id, url); the final
 * class holds only these static constants.
 */
package app.constants;

/**
 * Used for the result key word
 */
public final class ResultKeys {

    public static final String KEY_STATUS = "status";

    public static final String KEY_MESSAGE = "msg";

    public static final String KEY_DATA = "data";

    public static final String KEY_CONTENT_TYPE = "ct";

    public static final String KEY_UPLOAD = "ul";

    public static final String KEY_ID = "id";

    public static final String KEY_URL = "url";
}
