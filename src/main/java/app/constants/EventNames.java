/*
 * Holds event names and six-digit result codes as public static String constants, grouped by ad
 * format: init, splash, reward video, banner, interstitial, native, native icon and flow. Each
 * event value is rx_ plus the format plus the action, and each code's value repeats the digits in
 * its name. Every field is a static final String set from a literal, so javac inlines the value
 * into each class that reads it. A changed value therefore only takes effect in callers that are
 * recompiled.
 */
package app.constants;

/**
 * 内部用常量 按模块来
 */
public class EventNames {
    /**
     * init
     */
    public static final String EVENT_INIT = "rx_init";

    /**
     * init success
     */
    public static final String EVENT_INIT_SUCCESS = "rx_init_success";

    /**
     * init fail
     */
    public static final String EVENT_INIT_FAILURE = "rx_init_failure";

    /**
     * splash
     */
    public static final String EVENT_LOAD_SPLASH = "rx_load_splash";
    /**
     * The splash load has three separate outcome values (success, failure, timeout), so a listener
     * can tell a timeout from a failure by the string alone.
     */
    public static final String EVENT_LOAD_SPLASH_SUCCESS = "rx_load_splash_success";
    public static final String EVENT_LOAD_SPLASH_FAILURE = "rx_load_splash_failure";
    public static final String EVENT_LOAD_SPLASH_TIMEOUT = "rx_load_splash_timeout";
    /**
     * SPLASH_READY and SPLASH_SDK_READY are different strings; the second has sdk inside its
     * value, so the two readiness events never share a name.
     */
    public static final String EVENT_SPLASH_READY = "rx_splash_ready";
    public static final String EVENT_SPLASH_SDK_READY = "rx_splash_sdk_ready";
    public static final String EVENT_SPLASH_GETVIEW = "rx_splash_getview";
    public static final String EVENT_SPLASH_SHOW_SUCCESS = "rx_splash_show_success";
    public static final String EVENT_SPLASH_SHOW_FAILURE = "rx_splash_show_failure";
    public static final String EVENT_SPLASH_CLICK = "rx_splash_click";
    /**
     * This sits among the splash events but its value starts with rx_flow, so filtering by the
     * rx_splash prefix will not match it.
     */
    public static final String EVENT_FLOW_IDLE = "rx_flow_idel";
    public static final String EVENT_SPLASH_NOTICE = "rx_splash_notice";
    /**
     * Each format declares the same four jump values: jump success and failure, then jump-target
     * success and failure.
     */
    public static final String EVENT_SPLASH_JUMP_SUCCESS = "rx_splash_jump_success";
    public static final String EVENT_SPLASH_JUMP_FAILURE = "rx_splash_jump_failure";
    public static final String EVENT_SPLASH_JUMP_TARGET_SUCCESS = "rx_splash_jump_target_success";
    public static final String EVENT_SPLASH_JUMP_TARGET_FAILURE = "rx_splash_jump_target_failure";

    /**
     * Result codes are String values, not ints. Compare them with equals, because == on a string
     * built at run time, such as one parsed from a response, compares references rather than text.
     */
    public static final String CODE_100001 = "100001";
    public static final String CODE_100002 = "100002";
    public static final String CODE_100003 = "100003";
    public static final String CODE_100004 = "100004";
    public static final String CODE_100005 = "100005";

    /**
     * reward video
     */
    public static final String EVENT_SHOW_RV = "rx_show_rv";
    /**
     * Reward video has two show families whose values differ in word order and underscores, e.g.
     * rx_show_rv_success here versus rx_rv_showsuccess below, so the two never collide.
     */
    public static final String EVENT_SHOW_RV_SUCCESS = "rx_show_rv_success";
    public static final String EVENT_SHOW_RV_FAILURE = "rx_show_rv_failure";
    /**
     * The capital R in isReady is part of the value, so case-sensitive matching must use
     * rx_rv_isReady exactly as written.
     */
    public static final String EVENT_RV_IS_READY = "rx_rv_isReady";
    public static final String EVENT_RV_SDK_IS_READY = "rx_rv_sdk_isReady";
    public static final String EVENT_RV_SHOW_SUCCESS = "rx_rv_showsuccess";
    public static final String EVENT_RV_SHOW_FAILURE = "rx_rv_showfailure";
    /**
     * Progress and end-card events belong to the playing phase, between show success and close.
     */
    public static final String EVENT_RV_SHOW_PROGRESS = "rx_rv_showprogress";
    public static final String EVENT_RV_ENDCARD = "rx_rv_endcard";
    public static final String EVENT_RV_CLICK = "rx_rv_click";
    public static final String EVENT_RV_NOTICE = "rx_rv_notice";
    public static final String EVENT_RV_JUMP_SUCCESS = "rx_rv_jump_success";
    public static final String EVENT_RV_JUMP_FAILURE = "rx_rv_jump_failure";
    /**
     * The target success and failure values are not built from one shared stem; copy each value as
     * written rather than deriving one from the other.
     */
    public static final String EVENT_RV_JUMP_TARGET_SUCCESS = "rx_rv_jump_target_succes";
    public static final String EVENT_RV_JUMP_TARGET_FAILURE = "rx_rv_jump_target_failure";
    public static final String EVENT_RV_CLOSE = "rx_rv_close";
    /**
     * Besides rx_rv_close there are three close-flow values: the dialog itself, then its confirm
     * and its cancel choices.
     */
    public static final String EVENT_RV_CLOSE_DIALOG = "rx_rv_close_dialog";
    public static final String EVENT_RV_CLOSE_CONFIRM = "rx_rv_close_confirm";
    public static final String EVENT_RV_CLOSE_CANCEL = "rx_rv_close_cancle";
    /**
     * Pause and resume form a pair; each has its own value rather than one event with a flag.
     */
    public static final String EVENT_RV_PAUSE = "rx_rv_pause";
    public static final String EVENT_RV_RESUME = "rx_rv_resume";


    /**
     * banner
     */
    public static final String EVENT_LOAD_BANNER = "rx_load_banner";
    /**
     * The banner load mirrors the splash load: success, failure and a separate timeout value.
     */
    public static final String EVENT_LOAD_BANNER_SUCCESS = "rx_load_banner_success";
    public static final String EVENT_LOAD_BANNER_FAILURE = "rx_load_banner_failure";
    public static final String EVENT_LOAD_BANNER_TIMEOUT = "rx_load_banner_timeout";
    /**
     * The render step has its own start, success and failure values, separate from the load
     * outcomes above.
     */
    public static final String EVENT_BANNER_RENDER = "rx_banner_render";
    public static final String EVENT_BANNER_RENDER_SUCCESS = "rx_banner_render_success";
    public static final String EVENT_BANNER_RENDER_FAILURE = "rx_banner_render_failure";
    public static final String EVENT_BANNER_SHOW = "rx_banner_show";
    public static final String EVENT_BANNER_CLICK = "rx_banner_click";
    public static final String EVENT_BANNER_NOTICE = "rx_banner_notice";
    public static final String EVENT_BANNER_CLOSE = "rx_banner_close";
    /**
     * rx_banner_adm_show is distinct from rx_banner_show, so the two show events can be counted
     * apart.
     */
    public static final String EVENT_BANNER_ADM_SHOW = "rx_banner_adm_show";
    public static final String EVENT_BANNER_JUMP_SUCCESS = "rx_banner_jump_success";
    public static final String EVENT_BANNER_JUMP_FAILURE = "rx_banner_jump_failure";
    public static final String EVENT_BANNER_JUMP_TARGET_SUCCESS = "rx_banner_jump_target_success";
    public static final String EVENT_BANNER_JUMP_TARGET_FAILURE = "rx_banner_jump_target_failure";

    /**
     * splash dismiss
     */
    public static final String EVENT_SPLASH_DISMISS = "rx_splash_dismiss";

    /**
     * load RV
     */
    public static final String EVENT_LOAD_RV = "rx_load_rv";
    /**
     * Load events use rx_load_rv, while the preload block below uses rx_pre_load_rv, so a preload
     * and a load of reward video report under different names.
     */
    public static final String EVENT_LOAD_RV_SUCCESS = "rx_load_rv_success";
    public static final String EVENT_LOAD_RV_FAILURE = "rx_load_rv_failure";

    /**
     * preload RV
     */
    public static final String EVENT_PRE_LOAD_RV = "rx_pre_load_rv";
    /**
     * Preload outcomes pair with EVENT_PRE_LOAD_RV in the same way that load outcomes pair with
     * EVENT_LOAD_RV.
     */
    public static final String EVENT_PRE_LOAD_RV_SUCCESS = "rx_pre_load_rv_success";
    public static final String EVENT_PRE_LOAD_RV_FAILURE = "rx_pre_load_rv_failure";

    /**
     * interstitial
     */
    public static final String EVENT_INTER_CLICK = "rx_inter_click";
    /**
     * Only the interstitial click-through and close events are here. Load, preload, show and
     * readiness events for the same format come later, under a second Interstitial heading.
     */
    public static final String EVENT_INTER_NOTICE = "rx_inter_notice";
    public static final String EVENT_INTER_JUMP_SUCCESS = "rx_inter_jump_success";
    public static final String EVENT_INTER_JUMP_FAILURE = "rx_inter_jump_failure";
    public static final String EVENT_INTER_JUMP_TARGET_SUCCESS = "rx_inter_jump_target_succes";
    public static final String EVENT_INTER_JUMP_TARGET_FAILURE = "rx_inter_jump_target_failure";
    public static final String EVENT_INTER_CLOSE = "rx_inter_close";
    public static final String EVENT_INTER_PAUSE = "rx_inter_pause";
    public static final String EVENT_INTER_RESUME = "rx_inter_resume";


    /**
     * native
     */
    public static final String EVENT_LOAD_NATIVE = "rx_load_native";
    /**
     * The native load mirrors the banner load, with its own timeout value.
     */
    public static final String EVENT_LOAD_NATIVE_SUCCESS = "rx_load_native_success";
    public static final String EVENT_LOAD_NATIVE_FAILURE = "rx_load_native_failure";
    public static final String EVENT_LOAD_NATIVE_TIMEOUT = "rx_load_native_timeout";
    /**
     * The native render trio follows the same render, success and failure shape as the banner
     * render.
     */
    public static final String EVENT_NATIVE_RENDER = "rx_native_render";
    public static final String EVENT_NATIVE_RENDER_SUCCESS = "rx_native_render_success";
    public static final String EVENT_NATIVE_RENDER_FAILURE = "rx_native_render_failure";
    public static final String EVENT_NATIVE_SHOW = "rx_native_show";
    public static final String EVENT_NATIVE_CLICK = "rx_native_click";
    public static final String EVENT_NATIVE_NOTICE = "rx_native_notice";
    public static final String EVENT_NATIVE_CLOSE = "rx_native_close";
    public static final String EVENT_NATIVE_JUMP_SUCCESS = "rx_native_jump_success";
    public static final String EVENT_NATIVE_JUMP_FAILURE = "rx_native_jump_failure";
    public static final String EVENT_NATIVE_JUMP_TARGET_SUCCESS = "rx_native_jump_target_success";
    public static final String EVENT_NATIVE_JUMP_TARGET_FAILURE = "rx_native_jump_target_failure";

    /**
     * flow
     */
    public static final String EVENT_FLOW_LOAD = "rx_flow_load";
    /**
     * Flow load and refresh each have their own success and failure values, so a refresh is never
     * reported as a load.
     */
    public static final String EVENT_FLOW_LOAD_SUCCESS = "rx_flow_load_success";
    public static final String EVENT_FLOW_LOAD_FAILURE = "rx_flow_load_failure";
    public static final String EVENT_FLOW_REFRESH = "rx_flow_refresh";
    public static final String EVENT_FLOW_REFRESH_SUCCESS = "rx_flow_refresh_success";
    public static final String EVENT_FLOW_REFRESH_FAILURE = "rx_flow_refresh_failure";
    public static final String EVENT_FLOW_SHOW = "rx_flow_show";
    /**
     * Each _cb value pairs with a plain action value: rx_flow_show with rx_flow_show_cb, and
     * likewise for hide, dismiss and click.
     */
    public static final String EVENT_FLOW_SHOW_CB = "rx_flow_show_cb";
    public static final String EVENT_FLOW_SHOW_FAILURE = "rx_flow_show_failure";
    public static final String EVENT_FLOW_HIDE = "rx_flow_hide";
    public static final String EVENT_FLOW_HIDE_CB = "rx_flow_hide_cb";
    public static final String EVENT_FLOW_DISMISS = "rx_flow_dismiss";
    public static final String EVENT_FLOW_DISMISS_CB = "rx_flow_dismiss_cb";
    /**
     * Created has only the _cb and _error values; no plain rx_flow_created constant is declared.
     */
    public static final String EVENT_FLOW_CREATED_CB = "rx_flow_created_cb";
    public static final String EVENT_FLOW_CREATED_ERROR = "rx_flow_created_error";
    public static final String EVENT_FLOW_CLICK = "rx_flow_click";
    public static final String EVENT_FLOW_CLICK_CB = "rx_flow_click_cb";

    /**
     * Codes are declared out of numeric order, e.g. 100006, then 110000, then 100007. Scan the
     * whole class before adding one, so the new value does not repeat an existing one.
     */
    public static final String CODE_100006 = "100006";

    public static final String CODE_110000 = "110000";

    public static final String CODE_100007 = "100007";

    public static final String CODE_110002 = "110002";

    public static final String CODE_110001 = "110001";


    /**
     * Codes in this run rise by one per line and use the 100 prefix, unlike the 110 codes above.
     */
    public static final String CODE_100008 = "100008";

    public static final String CODE_100009 = "100009";
    public static final String CODE_100010 = "100010";
    public static final String CODE_100011 = "100011";
    public static final String CODE_100012 = "100012";
    public static final String CODE_100013 = "100013";
    public static final String CODE_100014 = "100014";
    public static final String CODE_100015 = "100015";
    public static final String CODE_100016 = "100016";
    public static final String CODE_100018 = "100018";
    public static final String CODE_100019 = "100019";
    public static final String CODE_100020 = "100020";
    public static final String CODE_100021 = "100021";

    public static final String CODE_100022 = "100022";

    public static final String CODE_100023 = "100023";
    public static final String CODE_100024 = "100024";

    public static final String CODE_100025 = "100025";

    public static final String CODE_100026 = "100026";

    public static final String CODE_100027 = "100027";
    public static final String CODE_100028 = "100028";

    public static final String CODE_100029 = "100029";

    public static final String CODE_100030 = "100030";

    public static final String CODE_100031 = "100031";


    public static final String CODE_100032 = "100032";

    /**
     * This is the only code beginning with 2; like the others, its value is just its digits as a
     * string.
     */
    public static final String CODE_200000 = "200000";

    /**
     * Interstitial
     */
    public static final String EVENT_LOAD_INTER = "rx_load_inter";
    /**
     * The second interstitial block starts here, with load outcomes that follow the rx_load_
     * pattern used for reward video.
     */
    public static final String EVENT_LOAD_INTER_SUCCESS = "rx_load_inter_success";
    public static final String EVENT_LOAD_INTER_FAILURE = "rx_load_inter_failure";

    /**
     * Interstitial preload values use the rx_pre_load_inter prefix, parallel to rx_pre_load_rv.
     */
    public static final String EVENT_PRE_LOAD_INTER = "rx_pre_load_inter";
    public static final String EVENT_PRE_LOAD_INTER_SUCCESS = "rx_pre_load_inter_success";
    public static final String EVENT_PRE_LOAD_INTER_FAILURE = "rx_pre_load_inter_failure";

    /**
     * As with reward video, rx_show_inter_success here differs from rx_inter_showsuccess below in
     * word order and underscores.
     */
    public static final String EVENT_SHOW_INTER = "rx_show_inter";
    public static final String EVENT_SHOW_INTER_SUCCESS = "rx_show_inter_success";
    public static final String EVENT_SHOW_INTER_FAILURE = "rx_show_inter_failure";

    /**
     * The capital R in isReady is kept inside the value, as for reward video.
     */
    public static final String EVENT_INTER_IS_READY = "rx_inter_isReady";
    public static final String EVENT_INTER_SDK_IS_READY = "rx_inter_sdk_isReady";
    public static final String EVENT_INTER_SHOW_SUCCESS = "rx_inter_showsuccess";
    public static final String EVENT_INTER_SHOW_FAILURE = "rx_inter_showfailure";
    public static final String EVENT_INTER_SHOW_PROGRESS = "rx_inter_showprogress";
    public static final String EVENT_INTER_ENDCARD = "rx_inter_endcard";


    /**
     * native icon
     */
    public static final String EVENT_NATIVE_ICON_JUMP_FAILURE = "rx_native_icon_jump_failure";
    /**
     * The native-icon jump failure and target values come before the icon load events, while the
     * icon jump success constant is the last field in the class, so the four jump values are not
     * adjacent.
     */
    public static final String EVENT_NATIVE_ICON_JUMP_TARGET_SUCCESS = "rx_native_icon_jump_target_success";
    public static final String EVENT_NATIVE_ICON_JUMP_TARGET_FAILURE = "rx_native_icon_jump_target_failure";

    /**
     * The native icon load follows the same load, success, failure and timeout shape as native and
     * banner.
     */
    public static final String EVENT_LOAD_NATIVE_ICON = "rx_load_native_icon";
    public static final String EVENT_LOAD_NATIVE_ICON_SUCCESS = "rx_load_native_icon_success";
    public static final String EVENT_LOAD_NATIVE_ICON_FAILURE = "rx_load_native_icon_failure";
    public static final String EVENT_LOAD_NATIVE_ICON_TIMEOUT = "rx_load_native_icon_timeout";
    /**
     * Click-to-show has a start value plus success and failure values.
     */
    public static final String EVENT_NATIVE_ICON_CLICK_TO_SHOW = "rx_native_icon_click_to_show";
    public static final String EVENT_NATIVE_ICON_CLICK_TO_SHOW_SUCCESS = "rx_native_icon_click_to_show_success";
    public static final String EVENT_NATIVE_ICON_CLICK_TO_SHOW_FAILURE = "rx_native_icon_click_to_show_failure";
    /**
     * Reward, close and refresh are single values without success or failure variants.
     */
    public static final String EVENT_NATIVE_ICON_ON_REWARD = "rx_native_icon_on_reward";
    public static final String EVENT_NATIVE_ICON_ON_CLOSE = "rx_native_icon_on_close";
    public static final String EVENT_NATIVE_ICON_ON_REFRESH = "rx_native_icon_on_refresh";
    public static final String EVENT_NATIVE_ICON_JUMP_SUCCESS = "rx_native_icon_jump_success";

}
