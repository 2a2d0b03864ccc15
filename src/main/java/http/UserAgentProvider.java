package http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.alrebex.SdkLogger;

import ad.util.LogUtil;

/** Fills the SDK's user agent from the web view's default when SdkState.init has not. */
public class UserAgentProvider {

    /**
     * Keeps a value already set; only a null or empty one is replaced. If reading the web view's
     * agent fails, the error is logged and the agent stays unset.
     */
    public static void init(Context context) {
        if (!TextUtils.isEmpty(SdkLogger.UserAgentHolder.userAgent)) {
            return;
        }
        try {
            SdkLogger.UserAgentHolder.userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            LogUtil.INSTANCE.error("no user agent: " + e, "");
        }
    }
}
