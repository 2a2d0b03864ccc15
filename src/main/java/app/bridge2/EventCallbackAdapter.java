/*
 * Implements every LogSink method by turning it into one call of the abstract dispatch with an
 * event name and a string value, so a subclass only has to supply dispatch. List arguments are
 * serialized to JSON through JsonMapper, booleans become "true" or "false", and string arguments
 * are passed as they come. Methods that the interface declares boolean return what dispatch
 * returns; void methods drop that result.
 */
package app.bridge2;

import com.appsflyer.i_2;
import com.appsflyer.m_2;

import java.util.List;

import strings.StringDecoder;

public abstract class EventCallbackAdapter implements LogSink {
    /**
     * Receives the event name and the payload; its result is the return value of every boolean
     * method below.
     */
    protected abstract boolean dispatch(String event, String value);

    public boolean logSubscriptionList(List<m_2> list) {
        // The whole list is serialized into one JSON string, so there is one dispatch per call
        // however many entries the list holds.
        return dispatch(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.get().toJson(list));
    }

    public boolean logFlag(boolean enabled) {
        // "" + enabled gives the text "true" or "false".
        return dispatch(StringDecoder.decode(new byte[]{}, ""), "" + enabled);
    }

    public boolean logValue(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void logMessage(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void logEvent(String str) {
        // "" + str turns a null argument into the string "null" instead of passing null on.
        dispatch(StringDecoder.decode(new byte[]{}, ""), "" + str);
    }

    public void logDetail(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void logStatus(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void logResult(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void onRewardedVideoAdClosed(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void logState(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public void logStart(String str) {
        // The argument is not forwarded; logStart, logStop and logReset always dispatch an empty
        // value.
        dispatch(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void logStop(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void logReset(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void logFailure() {
        // logFailure takes no argument, so both the name and the value come from StringDecoder.
        dispatch(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    public void onInterstitialAdClicked(String str) {
        dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean logEventList(List<com.appsflyer.a_2> list) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.get().toJson(list));
    }

    public boolean logPurchaseList(List<m_2> list) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.get().toJson(list));
    }

    public boolean validateKey(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean checkConfig(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean checkToken(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean checkUrl(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean logInstallList(List<i_2> list) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.get().toJson(list));
    }

    public boolean checkId(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean checkDomain(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }

    public boolean checkFlag(String str) {
        return dispatch(StringDecoder.decode(new byte[]{}, ""), str);
    }
}
