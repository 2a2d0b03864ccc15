package com.appsflyer;

/** Game-socket base URLs; the server-host setting rewrites their scheme and host. */
public class SocketDomains {
    /**
     * A public mutable array, so any caller can replace entries at runtime.
     */
    public static String[] urls = {"wss://game.sockethost.example"};
}
