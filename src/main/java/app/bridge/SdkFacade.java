/*
 * Routes most app-facing calls to one of two backends, choosing on each call through useNewSdk(),
 * so a change of the switch takes effect on the next call with no state to carry over. Activity
 * lifecycle callbacks drive billing attachment and the resume and pause hooks; session, config,
 * feature-flag and purchase queries return whichever backend's value; event tracking forwards a
 * category with a params map or a single value. A separate group of report methods sends startup
 * timing events through EventTracker, using elapsed time from AppHolder, without going through the
 * switch. DialogHelper is reached through showDialog and calls back into getId.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AdBootstrap;
import com.appsflyer.j_2;
import com.appsflyer.k_2;
import com.appsflyer.AppHolder;
import com.appsflyer.Switches;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.OldSdkTime;

import device.AppStateChecker;

import org.json.JSONObject;

import app.tracking2.EventTracker;

import analytics.AnalyticsSdk;

import event.EventBus;
import event.EventType;

import event.bus.OldEventBus;
import event.bus.OldEventNames;

import app.analytics3.NewSession;
import app.analytics3.NewFeatureFlags;
import app.analytics3.NewConfigStore;

import config2.OldConfigStore;
import config2.OldFeatureFlags;
import config2.OldSession;

import app.billing2.BillingPurchaseManager;
import app.billing2.NewSdkEvents;
import app.billing2.NewSdkTime;

import payments.BillingHelper;

import billing.BillingController;
import billing.OldSdkEvents;

import session.ConnectionStateHolder;

import session.OldWebSession;

import strings.StringDecoder;

/**
 * SDK Facade 层
 * 对外提供统一接口，内部根据标志路由到新旧 SDK
 */
public class SdkFacade {

    /**
     * Eagerly built singleton shared by all callers; the few fields below belong to this one
     * instance.
     */
    private static final SdkFacade instance = new SdkFacade();
    public static SdkFacade getInstance() { return instance; }

    private SdkFacade() {}

    // ---- 启动时机打点 ----
    private long startTime = System.currentTimeMillis();
    /**
     * Counts reportTap calls.
     */
    private int eventCount = 0;

    // ============================================================
    // ========== 启动时机打点 ==========
    // ============================================================

    private boolean checkFlag() {
        // True when AppHolder reports a direct start; every timing report carries it as a flag.
        return AppHolder.isDirectStart();
    }

    private void reportEvent(String eventName, long timeout, boolean directStart) {
        // Builds a JSON object with the event name under a decoded key, adds the elapsed time only
        // when it lies strictly between 0 and 120000 ms, and adds a true flag only for direct
        // starts, then logs the object under a decoded event name. For example, a timeout of -1 or
        // 120000 leaves the time field out, while 3500 is included. JSON or logging failures are
        // printed and dropped.
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(new byte[] {}, ""), eventName);
            // 只上报 0 ~ 120 秒之间的耗时
            if (timeout > 0 && timeout < 120000) params.put(StringDecoder.decode(new byte[] {}, ""), timeout);
            if (directStart) params.put(StringDecoder.decode(new byte[] {}, ""), true);
            EventTracker.logJsonEvent(StringDecoder.decode(new byte[] {}, ""), params);
        } catch (Exception e) { e.printStackTrace(); }
    }

    // ============================================================
    // ========== 新旧 SDK 标志 ==========
    // ============================================================

    // true：新 SDK，false：旧 SDK
    public boolean useNewSdk() {
        // Read fresh on every call, so each method below checks the switch on its own; if it flips
        // between two calls, they can reach different backends.
        return Switches.isNewSdk();
    }

    // ---- 初始化 ----
    public void initAnalytics(Application application){
        // Initializes AnalyticsSdk the same way whichever backend is selected.
        AnalyticsSdk.getInstance().init(application);
    }

    // ============================================================
    // ========== Activity 生命周期（含计费） ==========
    // ============================================================

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The new backend registers purchase listeners on the activity; the old one attaches its
        // billing controller.
        if (useNewSdk()) {
            BillingPurchaseManager.getInstance().registerListeners(activity);
        } else {
            BillingController.getInstance().attach(activity);
        }
    }

    public void onActivityResumed(@NonNull Activity activity) {
        // Both branches post the resume event first and then call the j_2, k_2 and AdBootstrap
        // hooks; only the new branch also calls BillingHelper.onResume, and each ends with its own
        // billing manager's onResume.
        if (useNewSdk()) {
            EventBus.getInstance().post(EventType.ACTIVITY_RESUMED, null);
            j_2.onResume(activity);
            k_2.onResume();
            BillingHelper.onResume(activity);
            AdBootstrap.onResume(activity);
            BillingPurchaseManager.getInstance().onResume(activity);
        } else {
            OldEventBus.getInstance().post(OldEventNames.ACTIVITY_RESUMED, null);
            j_2.onResume(activity);
            k_2.onResume();
            AdBootstrap.onResume(activity);
            BillingController.getInstance().onResume(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        // Mirrors onActivityResumed: bus event, the same hooks with onPause, then the selected
        // backend's billing pause.
        if (useNewSdk()) {
            EventBus.getInstance().post(EventType.ACTIVITY_PAUSED, null);
            j_2.onPause(activity);
            k_2.onPause();
            AdBootstrap.onPause(activity);
            BillingPurchaseManager.getInstance().onPause(activity);
        } else {
            OldEventBus.getInstance().post(OldEventNames.ACTIVITY_PAUSED, null);
            j_2.onPause(activity);
            k_2.onPause();
            AdBootstrap.onPause(activity);
            BillingController.getInstance().onPause(activity);
        }
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        if (useNewSdk()) {
            BillingHelper.onDestroy(activity);
        } else {
            BillingHelper.onDestroy(activity);
        }
    }

    public void initSdk(Application application) {
        // The new backend initializes from the application alone; the old one is also given a
        // decoded string.
        if (useNewSdk()) {
            EventTracker.initFromApplication(application);
        } else {
            EventTracker.init(application, StringDecoder.decode(new byte[] {}, ""));
        }
    }

    // ============================================================
    // ========== 网络/状态 ==========
    // ============================================================

    public void onNetworkChanged() {
        if (useNewSdk()) {
            // The state from AppStateChecker is read when the event is posted and travels as its
            // payload.
            EventBus.getInstance().post(EventType.NETWORK_CHANGED, AppStateChecker.getState(AppHolder.getApplication()));
        } else {
            OldEventBus.getInstance().post(OldEventNames.NETWORK_CHANGED, AppStateChecker.getState(AppHolder.getApplication()));
        }
    }

    public void reset() {
        if (useNewSdk()) {
            NewSession.getInstance().reset();
        } else {
            OldSession.getInstance().reset();
        }
    }

    public boolean isReady() {
        // The new backend answers with its tracking-enabled flag, the old one with its readiness
        // flag.
        if (useNewSdk()) {
            return NewSession.getInstance().isTrackingEnabled();
        }
        return OldSession.getInstance().isReady();
    }

    public String getId() {
        // This id also tags the deep links that DialogHelper opens.
        if (useNewSdk()) {
            return NewSession.getInstance().getUserId();
        }
        return OldSession.getInstance().getId();
    }

    public float getScale() {
        if (useNewSdk()) {
            return NewSession.getInstance().getSamplingRate();
        }
        return OldSession.getInstance().getScale();
    }

    public float getRatio() {
        if (useNewSdk()) {
            return NewFeatureFlags.getInstance().getFloatConfig();
        }
        return OldFeatureFlags.getInstance().getSampleRate();
    }

    // ============================================================
    // ========== 配置 ==========
    // ============================================================

    public String getToken() {
        // The new backend's uid is returned as the token.
        if (useNewSdk()) {
            return NewConfigStore.getInstance().getUid();
        }
        return OldConfigStore.getInstance().getToken();
    }

    public long getServerTime() {
        if (useNewSdk()) {
            return NewSdkTime.getInstance().getServerTime();
        }
        return OldSdkTime.getInstance().getServerTime();
    }

    // ============================================================
    // ========== SDK 事件 ==========
    // ============================================================

    public void reportIds(List<Integer> ids) {
        // The same id list goes to either backend; the old one receives it as an item request.
        if (useNewSdk()) {
            NewSdkEvents.getInstance().reportIds(ids);
        } else {
            OldSdkEvents.getInstance().requestItems(ids);
        }
    }

    public void pMaxCreate(int category, String recType, String errorCodes) {
        // Builds a map with recType under one decoded key and, only when errorCodes is non-empty,
        // errorCodes under a second key, then hands it to trackWithParams, which chooses the
        // backend again. For example, a null errorCodes gives a one-entry map.
        if (useNewSdk()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[] {}, ""), recType);
            if (!TextUtils.isEmpty(errorCodes)) {
                params.put(StringDecoder.decode(new byte[] {}, ""), errorCodes);
            }
            trackWithParams(category, params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[] {}, ""), recType);
            if (!TextUtils.isEmpty(errorCodes)) {
                params.put(StringDecoder.decode(new byte[] {}, ""), errorCodes);
            }
            trackWithParams(category, params);
        }
    }

    public void trackWithParams(int category, Map<String, String> params) {
        if (useNewSdk()) {
            NewSdkEvents.getInstance().trackWithParams(category, params);
        } else {
            OldSdkEvents.getInstance().requestWithParams(category, params);
        }
    }

    public void trackWithValue(int category, String value) {
        if (useNewSdk()) {
            NewSdkEvents.getInstance().trackWithValue(category, value);
        } else {
            OldSdkEvents.getInstance().requestWithValue(category, value);
        }
    }

    /**
     * The old backend's names differ from the facade's: flush maps to requestList, setChannel to
     * refreshList and setTag to onDataChanged.
     */
    public void flush() {
        if (useNewSdk()) {
            NewSdkEvents.getInstance().flush();
        } else {
            OldSdkEvents.getInstance().requestList();
        }
    }

    public void setChannel(String channel) {
        if (useNewSdk()) {
            NewSdkEvents.getInstance().setChannel(channel);
        } else {
            OldSdkEvents.getInstance().refreshList(channel);
        }
    }

    public void setTag(String tag) {
        if (useNewSdk()) {
            NewSdkEvents.getInstance().setTag(tag);
        } else {
            OldSdkEvents.getInstance().onDataChanged(tag);
        }
    }

    // ============================================================
    // ========== 启动时机打点上报 ==========
    // ============================================================

    public void reportStart() {
        // The direct-start flag is read once and shared by both events; the -1 timeout makes
        // reportEvent leave the time field out.
        boolean direct = checkFlag();
        reportEvent(StringDecoder.decode(new byte[] {}, ""), -1, direct);
        reportEvent(StringDecoder.decode(new byte[] {}, ""), -1, direct);
    }

    public void reportLaunch() {
        // Milliseconds since start from AppHolder; a value outside the open range 0 to 120000 is
        // reported without its time.
        long timeout = AppHolder.millisSinceStart();
        reportEvent(StringDecoder.decode(new byte[] {}, ""), timeout, checkFlag());
    }

    public void reportFrame() {
        long timeout = AppHolder.millisSinceStart();
        reportEvent(StringDecoder.decode(new byte[] {}, ""), timeout, checkFlag());
    }

    public void reportLogin() {
        long timeout = AppHolder.millisSinceStart();
        reportEvent(StringDecoder.decode(new byte[] {}, ""), timeout, checkFlag());
    }

    public void reportTap() {
        // The counter is bumped before reporting, so it still grows if the report fails.
        eventCount++;
        long timeout = AppHolder.millisSinceStart();
        reportEvent(StringDecoder.decode(new byte[] {}, ""), timeout, checkFlag());
    }

    public void reportExit() {
        long timeout = AppHolder.millisSinceStart();
        reportEvent(StringDecoder.decode(new byte[] {}, ""), timeout, checkFlag());
    }

    // ---- 弹窗展示 ----
    public void showDialog(String message, boolean isForce, String scheme, String appPackage) {
        // appPackage becomes DialogHelper's url argument, used only when scheme is empty.
        DialogHelper.getInstance().show(message, isForce, scheme, appPackage);
    }

    // ============================================================
    // ========== 同步 ==========
    // ============================================================

    public void sync() {
        if (useNewSdk()) {
            ConnectionStateHolder.getInstance().sync();
        } else {
            OldWebSession.getInstance().sync();
        }
    }

    // ============================================================
    // ========== 功能开关 ==========
    // ============================================================

    public boolean getEnableFunc(String funcName) {
        if (useNewSdk()) {
            return NewFeatureFlags.getInstance().getEnableFunc(funcName);
        }
        return OldFeatureFlags.getInstance().getEnableFunc(funcName);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        // The default is passed through untouched and nothing is cached here, so every lookup
        // reaches the selected backend.
        if (useNewSdk()) {
            return NewFeatureFlags.getInstance().getBooleanValue(key, defaultValue);
        }
        return OldFeatureFlags.getInstance().getBooleanValue(key, defaultValue);
    }

    public float getNumberValue(String key, float defaultValue) {
        if (useNewSdk()) {
            return NewFeatureFlags.getInstance().getNumberValue(key, defaultValue);
        }
        return OldFeatureFlags.getInstance().getNumberValue(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        if (useNewSdk()) {
            return NewFeatureFlags.getInstance().getStringValue(key, defaultValue);
        }
        return OldFeatureFlags.getInstance().getStringValue(key, defaultValue);
    }

    // ============================================================
    // ========== 计费 ==========
    // ============================================================

    public boolean isBillingInitSuccess() {
        if (useNewSdk()) {
            return BillingPurchaseManager.getInstance().isBillingInitSuccess();
        }
        return BillingController.getInstance().isBillingInitSuccess();
    }

    public void launchBillingFlow(String productId) {
        if (useNewSdk()) {
            // The new backend launches the purchase through the static BillingHelper, while
            // consuming goes through BillingPurchaseManager.
            BillingHelper.launchBillingFlow(productId);
        } else {
            BillingController.getInstance().launchBillingFlow(productId);
        }
    }

    public void consumeBillingIapPurchase(String token) {
        if (useNewSdk()) {
            BillingPurchaseManager.getInstance().consumeBillingIapPurchase(token);
        } else {
            BillingController.getInstance().consumeBillingIapPurchase(token);
        }
    }

    // ============================================================
    // ========== 设备 ID ==========
    // ============================================================

    public String getDeviceId() {
        if (useNewSdk()) {
            return NewConfigStore.getInstance().getDeviceId();
        }
        // The old backend answers with its config id.
        return OldConfigStore.getInstance().getConfigId();
    }

    // 空实现，不做任何上报
    public void reportSocketStart() {}
    public void reportSocketConnected() {}
}
