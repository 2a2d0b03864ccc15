/*
 * Holds event name constants for the startup steps from app start through socket, login and game
 * start, plus EMPTY and EVENT_STEP. Each is produced by StringDecoder once, when the class is
 * first loaded, and they are plain strings, so callers must compare them with equals.
 */
package app.bridge;

import strings.StringDecoder;

public class EventNames {

    // ---- 启动事件 ----
    public static final String EVENT_APP_START        = StringDecoder.decode(new byte[] {}, "");
    public static final String EVENT_FRAME_START      = StringDecoder.decode(new byte[] {}, "");
    public static final String EVENT_SOCKET_START      = StringDecoder.decode(new byte[] {}, "");
    public static final String EVENT_SOCKET_CONNECTED     = StringDecoder.decode(new byte[] {}, "");
    public static final String EVENT_LOGIN_START     = StringDecoder.decode(new byte[] {}, "");
    public static final String EVENT_LOGIN_SUCCEED      = StringDecoder.decode(new byte[] {}, "");
    public static final String EVENT_GAME_START        = StringDecoder.decode(new byte[] {}, "");

    public static final String EMPTY              = StringDecoder.decode(new byte[] {}, "");
    public static final String EVENT_STEP      = StringDecoder.decode(new byte[] {}, "");
}
