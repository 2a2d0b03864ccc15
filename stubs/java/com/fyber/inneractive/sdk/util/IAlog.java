// Stand-in for Fyber's IAlog: the log level field.
package com.fyber.inneractive.sdk.util;

public class IAlog {
    public static int a = 5;
}
