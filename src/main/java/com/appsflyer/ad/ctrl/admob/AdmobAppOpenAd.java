/*
 * Loads and shows a full-screen app-open ad each time the app process comes to the foreground. The
 * constructor registers this object for both activity lifecycle callbacks and process lifecycle
 * events. Activity callbacks keep currentActivity pointing at the latest started or resumed
 * activity, and the process ON_START event calls showAdIfAvailable. That method shows the cached
 * ad on currentActivity, or else starts a load through fetchAd, whose callback stores the ad for a
 * later foreground. After dismissal or a failed show the cached ad is cleared and a new load
 * starts; recycle unregisters both listeners.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.tracking2.EventTracker;
import strings.StringDecoder;

public class AdmobAppOpenAd implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Static, so every instance shares it; it is set when an ad goes full screen and cleared on
     * dismissal, which blocks a second show while one is on screen.
     */
    private static boolean isShowingAd = false;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application myApplication;
    /**
     * Unit id used by fetchAd; updateUnitId replaces it, and recycle empties it so later fetchAd
     * calls return without loading.
     */
    private String AD_UNIT_ID = "";
    /**
     * Cached loaded ad, null when none; set by the load callback and cleared after dismissal or a
     * failed show.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Activity the ad is shown on; it is replaced on every start or resume and cleared only when
     * that same activity is destroyed.
     */
    private Activity currentActivity;

    /**
     * 构造方法
     *
     * @param myApplication Application
     * @param unitID 广告id
     */
    public AdmobAppOpenAd(Application myApplication, String unitID) {
        //app在前台显示开屏广告
        this.AD_UNIT_ID = unitID;
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START when the first activity starts and again after the
        // whole app has been in the background, so the ad is tried on each return to the
        // foreground, not on every activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * 可以支持热更新adUnitId， 而不需要重新初始化。
     *
     * @param adUnitId 需要更新的adUnitID
     */
    public void updateUnitId(String adUnitId) {
        //appOpen 只需要一个广告id，如果不同， 那么就更新广告id, 以此热更新。
        if (TextUtils.isEmpty(adUnitId)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Only the id is replaced; an ad already cached under the old id stays in appOpenAd and is
        // still shown until it is used up.
        if (TextUtils.equals(adUnitId, this.AD_UNIT_ID)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        this.AD_UNIT_ID = adUnitId;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * 回收资源， 一般最后调用
     */
    public void recycle() {
        //等待释放的动作
        this.AD_UNIT_ID = "";
        // With the id now empty, fetchAd returns early, so no load follows even if a callback
        // still fires.
        if (this.myApplication != null) {
            //注销 注册监听
            this.myApplication.unregisterActivityLifecycleCallbacks(this);
            // Any exception from removing the process observer is swallowed, so recycle still
            // finishes.
            try {
                //注销 注册监听
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Both an ad and an activity are needed. For example, ad loaded but every activity destroyed
     * gives false, so fetchAd goes ahead and the new ad overwrites the cached one.
     */
    public boolean isAdAvailable() {
        //判断广告有没有失效。
        boolean msg0 = this.appOpenAd != null;
        boolean msg1 = this.currentActivity != null;
        return (msg0 && msg1);
    }

    public void fetchAd() {
        //如果Application 的 context 是null, 后面也不能继续
        if (myApplication == null) {
            return;
        }
        //如果没有广告id,就不能继续
        if (TextUtils.isEmpty(this.AD_UNIT_ID) || TextUtils.equals(this.AD_UNIT_ID, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        //如果广告是可用 就不再去拉去新的广告
        if (isAdAvailable()) {
            return;
        }
        //定义请求广告的回调事件
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     * 加载成功, 保存广告对象。
                     * @param ad 加载的广告对象
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        setAppOpenAd(ad);
                    }

                    public void setAppOpenAd(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                };
        // Request an ad.
        AdRequest request = getAdRequest();
        // The load is asynchronous and uses the application context in portrait orientation, so
        // the result is never shown in this call but waits for a later showAdIfAvailable.
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public void showAdIfAvailable() {
        // Any exception from here on is swallowed; if show throws, the cached ad stays for the
        // next attempt.
        try {
            //app进来默认 展示该广告。
            //如果广告正在展示，就不再调用。
            //如果广告存在可用的状态，就直接展示，否则就拉取新的广告。
            if (isShowingAd || !isAdAvailable()) {
                Log.d(TAG,
                        StringDecoder.decode(new byte[]{}, ""));
                fetchAd();
                return;
            }
            // 否则直接展示广告。
            Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        /**
                         * Called when fullscreen content is dismissed.
                         */
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                            // Set the reference to null so isAdAvailable() returns false.
                            AdmobAppOpenAd.this.appOpenAd = null;
                            AdmobAppOpenAd.isShowingAd = false;
                            //关闭自动续上。
                            fetchAd();
                        }

                        /**
                         * Called when fullscreen content failed to show.
                         */
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // isShowingAd is left untouched here because it is set only in
                            // onAdShowedFullScreenContent.
                            AdmobAppOpenAd.this.appOpenAd = null;
                            fetchAd();
                        }

                        /**
                         * Called when fullscreen content is shown.
                         */
                        @Override
                        public void onAdShowedFullScreenContent() {
                            //显示了开屏广告。
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                            //设置正在展示广告中。
                            AdmobAppOpenAd.isShowingAd = true;
                            // Records the show event with the unit id and zero revenue through
                            // logAd.
                            logAd(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), AdmobAppOpenAd.this.AD_UNIT_ID, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), AdmobAppOpenAd.this.AD_UNIT_ID);
                        }

                        /**
                         * Called when an impression is recorded.
                         */
                        @Override
                        public void onAdImpression() {
                          Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        }

                        /**
                         * 开屏广告 被点击了。
                         */
                        @Override
                        public void onAdClicked() {
                          Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                          // Records the click the same way as the show event, with the unit id and
                          // zero revenue.
                          logAd(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), AdmobAppOpenAd.this.AD_UNIT_ID, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), AdmobAppOpenAd.this.AD_UNIT_ID);
                        }
                    };
            // The callback is attached before show so that the shown and dismissed events reach
            // this object.
            this.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } catch (Exception ignored) {

        }
    }

    /**
     * activity 迭代生命周期代理。
     * ActivityLifecycleCallbacks methods.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        //保存当前的activity。
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //保存当前的activity。
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        //保存清空。
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * LifecycleObserver methods.
     * 切换到前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The show attempt runs before the log, and on first launch it triggers the initial load.
        this.showAdIfAvailable();
        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * 切换到后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {

        // Going to the background only logs; the cached ad and currentActivity are kept.
        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

  /**
   * This method has no OnLifecycleEvent annotation, so only a direct call runs it.
   */
  public void onAppForegrounded() {
    Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
  }

    /**
     * Forwards every argument to EventTracker.logAd in the same order.
     */
    private void logAd(String eventName, String advertiseName, String advertisingId, String placementId, String platform, double revenue, String currency, String adSource, String unitId, String AD_UNIT_ID) {
        EventTracker.logAd(eventName, advertiseName, advertisingId, placementId, platform, revenue, currency, adSource, unitId, AD_UNIT_ID);
    }
}
