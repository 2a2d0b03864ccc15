package app.payload2;

import protocol.Request;

/** A new-session request that may be sent before the session is connected. */
public class AppConfig extends Request {
}
