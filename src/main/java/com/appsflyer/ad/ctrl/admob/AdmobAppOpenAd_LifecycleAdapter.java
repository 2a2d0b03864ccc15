/*
 * Sends process lifecycle events to an AdmobAppOpenAd: ON_START runs onStart and ON_STOP runs
 * onAppBackgrounded, each only when there is no logger or the logger approves the call, and any
 * other event does nothing.
 */
package com.appsflyer.ad.ctrl.admob;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import strings.StringDecoder;

public class AdmobAppOpenAd_LifecycleAdapter implements GeneratedAdapter {

    final AdmobAppOpenAd mReceiver;

    AdmobAppOpenAd_LifecycleAdapter(AdmobAppOpenAd receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no ON_ANY handler, so the onAny pass returns at once.
        if (onAny) return;
        if (event == Lifecycle.Event.ON_START) {
            // approveCall lets the logger block a repeated call under the same name; with no
            // logger the call always runs.
            if (!hasLogger || logger.approveCall(StringDecoder.decode(new byte[]{}, ""), 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall(StringDecoder.decode(new byte[]{}, ""), 1)) {
                mReceiver.onAppBackgrounded();
            }
            return;
        }
    }
}
