// Stand-in for Fyber's IAConfigManager: the shared instance and its string field v.
package com.fyber.inneractive.sdk.config;

public class IAConfigManager {
    public static final IAConfigManager K = new IAConfigManager();

    public String v;
}
