// Stand-in for the web-view session engine (obfuscated mz.g_2): made once from a runtime and a config; pages load directly.
package mz;

import app.runtime.WebViewRuntime;

public class g_2 {
    private static g_2 instance;

    private final WebViewRuntime runtime;
    private final c_2 config;

    private g_2(WebViewRuntime runtime, c_2 config) {
        this.runtime = runtime;
        this.config = config;
    }

    /** Whether the engine has been made. */
    public static synchronized boolean f() {
        return instance != null;
    }

    /** Makes the engine once; later calls return the first one. */
    public static synchronized g_2 a(WebViewRuntime runtime, c_2 config) {
        if (instance == null) {
            instance = new g_2(runtime, config);
        }
        return instance;
    }
}
