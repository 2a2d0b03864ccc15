package app.bridge2;

import com.appsflyer.i_2;
import com.appsflyer.m_2;

import java.util.List;

public interface LogSink {
    void onInterstitialAdClicked(String str);

    void onRewardedVideoAdClosed(String str);

    void reportAdError(String str);

    void reportAdExpired(String str);

    boolean reportAdImpression(String str);

    void reportAdMissing(String str);

    void reportAdPlayed(String str);

    void reportAdReady(String str);

    void reportAdRewarded(String str);

    void reportAdTap(String str);

    boolean reportAttributions(List<com.appsflyer.a_2> list);

    boolean reportCurrency(String str);

    boolean reportCustomerId(String str);

    boolean reportDeepLink(String str);

    boolean reportEnabled(boolean enabled);

    boolean reportEventName(String str);

    boolean reportEvents(List<m_2> list);

    boolean reportInstalls(List<i_2> list);

    boolean reportPurchases(List<m_2> list);

    boolean reportRevenue(String str);

    void reportSessionStart();

    boolean reportStoreId(String str);

    boolean reportUninstall(String str);

    void reportVideoEnd(String str);

    void reportVideoStart(String str);
}
