/*
 * Callback contract that ActivityTracker.attach hands to DelegatingLogger. EventCallbackAdapter
 * implements every method by forwarding it to a single dispatch method; the boolean methods pass a
 * result back to the caller.
 */
package app.bridge2;

import com.appsflyer.i_2;
import com.appsflyer.m_2;

import java.util.List;

public interface LogSink {
    void onInterstitialAdClicked(String str);

    void onRewardedVideoAdClosed(String str);

    void logDetail(String str);

    void logStop(String str);

    boolean logValue(String str);

    void logReset(String str);

    void logState(String str);

    void logStart(String str);

    void logResult(String str);

    void logStatus(String str);

    boolean logEventList(List<com.appsflyer.a_2> list);

    boolean checkToken(String str);

    boolean checkFlag(String str);

    boolean checkConfig(String str);

    boolean logFlag(boolean enabled);

    boolean checkId(String str);

    boolean logSubscriptionList(List<m_2> list);

    boolean logInstallList(List<i_2> list);

    boolean logPurchaseList(List<m_2> list);

    boolean checkUrl(String str);

    void logFailure();

    boolean checkDomain(String str);

    boolean validateKey(String str);

    void logMessage(String str);

    void logEvent(String str);
}
