/*
 * Implements LogSink by writing each call to the Android error log under one shared tag, with a
 * message built through StringDecoder and, for several methods, the call's argument appended.
 * Every method that returns boolean returns true, so a caller that treats true as accepted, such
 * as DelegatingLogger, never holds a value back while this class is its delegate.
 */
package app.bridge2;

import android.util.Log;

import com.appsflyer.i_2;
import com.appsflyer.m_2;

import java.util.List;

import strings.StringDecoder;

public class DefaultLogger implements LogSink {
    /**
     * Static and shared by every log line this class writes; it is decoded once, when the class is
     * initialised, not on each call.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void logFailure() {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logMessage(String msg) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean logFlag(boolean flag) {
        // String concatenation turns the flag into the text true or false after the decoded
        // prefix, and the fixed true result reports the flag as accepted.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + flag);
        return true;
    }

    @Override
    public boolean logValue(String value) {
        // A null value does not throw here: concatenation writes the text null after the prefix.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + value);
        return true;
    }

    @Override
    public void logEvent(String event) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + event);
    }

    @Override
    public void onRewardedVideoAdClosed(String video) {
        // Same shape as logEvent, a decoded prefix followed by the argument, and it is logged at
        // error level like every other call in this class.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + video);
    }

    @Override
    public void logDetail(String detail) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + detail);
    }

    @Override
    public void logStatus(String status) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + status);
    }

    @Override
    public void onInterstitialAdClicked(String ad) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + ad);
    }

    @Override
    public void logResult(String msg) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + msg);
    }

    @Override
    public void logState(String state) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + state);
    }

    @Override
    public void logStart(String start) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logStop(String stop) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logReset(String val) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean logSubscriptionList(List<m_2> value) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Returning true tells DelegatingLogger the list was accepted, so it clears its stored
        // subscriptions instead of keeping them for flush.
        return true;
    }

    @Override
    public boolean logInstallList(List<i_2> installs) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean logPurchaseList(List<m_2> purchases) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean logEventList(List<com.appsflyer.a_2> events) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean validateKey(String key) {
        // The result does not depend on the key, so DelegatingLogger drops any pending key after
        // each call routed here.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkConfig(String config) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkToken(String token) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkUrl(String url) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkId(String id) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkDomain(String domain) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkFlag(String flag) {
        // Always true; DelegatingLogger keeps no pending copy for checkFlag whatever this returns.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }
}
