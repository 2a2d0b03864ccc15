package com.appsflyer;

/** Game-socket base URLs; the server-host setting rewrites their scheme and host. */
public class c_2 {
    public static String[] Ud = {"wss://game.sockethost.example"};
}
