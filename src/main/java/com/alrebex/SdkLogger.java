package com.alrebex;

/**
 * Holds what the SDK's requests and logs share: the web view user agent, set by SdkState.init.
 */
public class SdkLogger {

    public static class UserAgentHolder {
        /**
         * Stays "" until SdkState.init sets it, and remains "" if that lookup throws.
         */
        public static String userAgent = "";
    }
}
