/*
 * Forwards every LogSink call to a replaceable delegate, which starts as a DefaultLogger, through
 * one shared instance. Most boolean calls store their argument in a PendingState when the delegate
 * returns false and clear it on true, while logFlag and logValue store theirs before forwarding.
 * When ActivityTracker is enabled, flush syncs the SDK, sends its readiness flag and id, then
 * re-offers each stored value to the current delegate, so setting a new delegate and then flushing
 * gives it the earlier rejected values.
 */
package app.bridge2;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.i_2;
import com.appsflyer.m_2;

import java.util.List;

import app.tracking2.EventTracker;
import app.bridge.SdkFacade;
import strings.StringDecoder;

public class DelegatingLogger implements LogSink {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one PendingState.
     */
    private static DelegatingLogger instance = new DelegatingLogger();
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    private final PendingState pending = new PendingState();

    /**
     * Not final: setDelegate can replace it at any time, and each forwarded call uses whichever
     * delegate is current at that moment.
     */
    private LogSink delegate;

    private DelegatingLogger() {
        delegate = new DefaultLogger();
    }

    public static DelegatingLogger getInstance() {
        return instance;
    }

    public void setDelegate(LogSink newDelegate) {
        // Every forwarded method dereferences this field, so callers must pass a non-null sink.
        this.delegate = newDelegate;
    }

    @Override
    public void logFailure() {
        delegate.logFailure();
    }

    @Override
    public void logMessage(String msg) {
        delegate.logMessage(msg);
    }

    @Override
    public boolean logFlag(boolean flag) {
        // Stored before forwarding and whatever the result, unlike the list and key methods; flush
        // sends a fresh readiness flag rather than this stored one.
        pending.pendingFlag = flag;
        return delegate.logFlag(flag);
    }

    @Override
    public boolean logValue(String value) {
        pending.pendingValue = value;
        return delegate.logValue(value);
    }

    @Override
    public void logEvent(String event) {
        delegate.logEvent(event);
    }

    @Override
    public void onRewardedVideoAdClosed(String videoId) {
        delegate.onRewardedVideoAdClosed(videoId);
    }

    @Override
    public void logDetail(String detail) {
        delegate.logDetail(detail);
    }

    @Override
    public void logStatus(String status) {
        delegate.logStatus(status);
    }

    @Override
    public void onInterstitialAdClicked(String adId) {
        delegate.onInterstitialAdClicked(adId);
    }

    @Override
    public void logResult(String result) {
        delegate.logResult(result);
    }

    @Override
    public void logState(String state) {
        delegate.logState(state);
    }

    @Override
    public void logStart(String ts) {
        delegate.logStart(ts);
    }

    @Override
    public void logStop(String ts) {
        delegate.logStop(ts);
    }

    @Override
    public void logReset(String ts) {
        delegate.logReset(ts);
    }

    @Override
    public boolean logSubscriptionList(List<m_2> list) {
        boolean success = delegate.logSubscriptionList(list);
        // A true result clears the slot; false keeps only the latest rejected list. Example: the
        // delegate rejects list A, then rejects list B, and flush replays only B.
        pending.pendingSubscriptions = success ? null : list;
        return success;
    }

    @Override
    public boolean logInstallList(List<i_2> list) {
        boolean success = delegate.logInstallList(list);
        pending.pendingInstalls = success ? null : list;
        return success;
    }

    @Override
    public boolean logPurchaseList(List<m_2> list) {
        boolean success = delegate.logPurchaseList(list);
        pending.pendingPurchases = success ? null : list;
        return success;
    }

    @Override
    public boolean logEventList(List<com.appsflyer.a_2> list) {
        boolean success = delegate.logEventList(list);
        pending.pendingEvents = success ? null : list;
        return success;
    }

    @Override
    public boolean validateKey(String key) {
        boolean success = delegate.validateKey(key);
        pending.pendingKey = success ? null : key;
        return success;
    }

    @Override
    public boolean checkConfig(String key) {
        // The result passes straight through without storing the key, so a rejected config is not
        // replayed by flush.
        boolean success = delegate.checkConfig(key);
        return success;
    }

    @Override
    public boolean checkToken(String key) {
        boolean success = delegate.checkToken(key);
        pending.pendingToken = success ? null : key;
        return success;
    }

    @Override
    public boolean checkUrl(String key) {
        boolean success = delegate.checkUrl(key);
        pending.pendingUrl = success ? null : key;
        return success;
    }

    @Override
    public boolean checkId(String key) {
        boolean success = delegate.checkId(key);
        pending.pendingId = success ? null : key;
        return success;
    }

    @Override
    public boolean checkDomain(String key) {
        boolean success = delegate.checkDomain(key);
        pending.pendingDomain = success ? null : key;
        return success;
    }

    @Override
    public boolean checkFlag(String key) {
        boolean success = delegate.checkFlag(key);
        return success;
    }

    // Re-sends the current state and replays the values the delegate rejected earlier.
    public void flush() {
        // When the tracker is disabled nothing is replayed and every pending field stays as it is
        // for a later flush.
        if (ActivityTracker.getInstance().enabled) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            SdkFacade.getInstance().sync();

            // The singleton and this are the same object, since the private constructor runs only
            // for the static instance.
            getInstance().logFailure();

            // Readiness chooses which of two decoded messages goes to EventTracker, and the same
            // value is then forwarded through logFlag.
            boolean flag = SdkFacade.getInstance().isReady();
            EventTracker.logStringEventFlagged(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(flag ? new byte[]{} : new byte[]{}, flag ? "" : ""), true);

            logFlag(flag);

            // TextUtils.isEmpty is true for both null and an empty string, so the id is forwarded
            // only when it has at least one character.
            if (!TextUtils.isEmpty(SdkFacade.getInstance().getId()))
                logValue(SdkFacade.getInstance().getId());

            // Each replay goes through the public method, so a delegate that accepts the value
            // clears its slot, while one that rejects it again leaves it stored for the next
            // flush.
            if (pending.pendingSubscriptions != null)
                logSubscriptionList(pending.pendingSubscriptions);

            if (pending.pendingInstalls != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                logInstallList(pending.pendingInstalls);
            }

            if (pending.pendingPurchases != null)
                logPurchaseList(pending.pendingPurchases);

            if (pending.pendingEvents != null)
                logEventList(pending.pendingEvents);

            if (pending.pendingKey != null)
                validateKey(pending.pendingKey);

            if (pending.pendingToken != null)
                checkToken(pending.pendingToken);

            if (pending.pendingUrl != null)
                checkUrl(pending.pendingUrl);

            if (pending.pendingId != null)
                checkId(pending.pendingId);

            if (pending.pendingDomain != null)
                checkDomain(pending.pendingDomain);

        } else {
            // With the tracker disabled, a single decoded message goes to the delegate instead of
            // any replay.
            getInstance().logMessage(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    // Values held back until the delegate accepts them.
    public static class PendingState {
        String pendingValue;
        boolean pendingFlag;
        /**
         * A null list or string means nothing waits for that call; flush checks each of these
         * fields for null before replaying it.
         */
        List<m_2> pendingSubscriptions = null;
        List<i_2> pendingInstalls = null;
        List<m_2> pendingPurchases = null;
        List<com.appsflyer.a_2> pendingEvents = null;
        String pendingKey = null;
        String pendingToken = null;
        String pendingUrl = null;
        String pendingId = null;
        String pendingDomain = null;
    }
}
