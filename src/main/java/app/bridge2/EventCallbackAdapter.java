package app.bridge2;

import com.appsflyer.i_2;
import com.appsflyer.m_2;

import java.util.List;

import strings.StringDecoder;

public abstract class EventCallbackAdapter implements LogSink {
    protected abstract boolean dispatch(String event, String value);

    public boolean reportEvents(List<m_2> list) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.b_2.nd().T(list));
    }

    public boolean reportEnabled(boolean enabled) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), "" + enabled);
    }

    public boolean reportAdImpression(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void reportVideoEnd(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void reportVideoStart(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), "" + str);
    }

    public void reportAdError(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void reportAdTap(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void reportAdRewarded(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void onRewardedVideoAdClosed(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void reportAdPlayed(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void reportAdReady(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void reportAdExpired(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void reportAdMissing(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void reportSessionStart() {
        dispatch(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    public void onInterstitialAdClicked(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean reportAttributions(List<com.appsflyer.a_2> list) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.b_2.nd().T(list));
    }

    public boolean reportPurchases(List<m_2> list) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.b_2.nd().T(list));
    }

    public boolean reportUninstall(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean reportDeepLink(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean reportCurrency(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean reportRevenue(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean reportInstalls(List<i_2> list) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.b_2.nd().T(list));
    }

    public boolean reportEventName(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean reportStoreId(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean reportCustomerId(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }
}
