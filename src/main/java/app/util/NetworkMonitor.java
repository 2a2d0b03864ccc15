/*
 * Classifies the current connection as Wi-Fi, a mobile generation, or an error or permission code,
 * and caches the first result that is not -1. On API 24 and later, registerCallback() listens for
 * Wi-Fi or cellular networks; each such capability change stores the network and its capabilities
 * and triggers detection, and the first cached result unregisters and drops the callback. Older
 * versions read the active NetworkInfo directly. Because the cache sentinel -1 equals
 * NetworkCode.error, error results are never cached and are recomputed on the next call, while
 * permission codes are cached like a real type.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.IntDef;

import ad.util.PermissionUtils;
import com.alrebex.config.SdkConfig;

/**
 * 网络检测工具类
 */
@SuppressLint("ObsoleteSdkInt")
public class NetworkMonitor {

    /**
     * Values returned by getNetworkType(); error shares -1 with the "not yet known" cache
     * sentinel.
     */
    public static class NetworkCode {
        /**
         * 权限错误
         */
        public static final int permissionDenied = -3;
        /**
         * 缺少手机权限
         */
        public static final int noPhonePermission = -2;
        /**
         * 未知
         */
        public static final int unknown = 0;
        /**
         * 失败
         */
        public static final int error = -1;
        /**
         * 2G
         */
        public static final int mobile2g = 2;
        /**
         * 3G
         */
        public static final int mobile3g = 3;
        /**
         * 4G
         */
        public static final int mobile4g = 4;
        /**
         * 5G
         */
        public static final int mobile5g = 5;
        /**
         * 　Wi-Fi
         */
        public static final int wifi = 9;
    }

    /**
     * Shared by every registerCallback() call and built only once, so it keeps the Context of the
     * call that created it; it is set to null once a type is cached, so a later registration
     * builds a new one.
     */
    static ConnectivityManager.NetworkCallback networkCallback;

    public static void registerCallback(final Context context) {
        if (isNetworkCallbackSupported()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == networkCallback) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        // Wi-Fi and cellular take the same path here; detectNetworkType() tells
                        // the transports apart. Any other transport reaches updateNetwork with
                        // false, which leaves the stored state unchanged.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            updateNetwork(context, true, network, networkCapabilities);
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            updateNetwork(context, true, network, networkCapabilities);
                        } else {
                            updateNetwork(context, false, null, null);
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        // updateNetwork ignores false, so losing a network resets neither
                        // activeNetwork, activeCapabilities nor the cached type.
                        updateNetwork(context, false, null, null);
                    }
                };
            }
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // With two transport types the request matches networks offering either of them.
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            if (null != networkCallback) {
                connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            }
        }
    }


    public static void unregisterCallback(final Context context) {
        if (isNetworkCallbackSupported()) {
            if (null != networkCallback) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Failures while unregistering are swallowed and printed only when
                    // SdkConfig.debug is set.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    if (SdkConfig.debug) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Last network and capabilities reported by the callback; both stay null until a Wi-Fi or
     * cellular change has been seen.
     */
    private static Network activeNetwork;
    private static NetworkCapabilities activeCapabilities;


    @NetworkTypeDef
    private static int cachedNetworkType = -1;

    @NetworkTypeDef
    public static int getNetworkType(Context context) {
        // Any value other than -1 is kept for the life of the process, including permissionDenied
        // and noPhonePermission.
        if (cachedNetworkType != -1) {
            return cachedNetworkType;
        }
        if (isNetworkCallbackSupported()) {
            // Before the callback has fired, activeNetwork is null, so this yields error (-1);
            // nothing is cached and the callback stays registered for a later attempt.
            cachedNetworkType = detectNetworkType(context, activeNetwork, activeCapabilities);
            if (cachedNetworkType != -1) {
                // Once a type is cached, further updates cannot change the result, so the callback
                // is unregistered and dropped.
                unregisterCallback(context);
                networkCallback = null;
            }
        } else {
            cachedNetworkType = detectNetworkType(context, null, null);
        }
        return cachedNetworkType;
    }

    private static void updateNetwork(final Context context, boolean isNetworkSuccess, Network network, NetworkCapabilities networkCapabilities) {
        if (isNetworkSuccess) {
            // Stored before detection so getNetworkType() reads this network; if a type is already
            // cached, detection is skipped and these values go unused.
            activeNetwork = network;
            activeCapabilities = networkCapabilities;
            //获取网络类型
            getNetworkType(context);
        }
    }

    @IntDef({
            NetworkCode.permissionDenied,
            NetworkCode.noPhonePermission,
            NetworkCode.unknown,
            NetworkCode.error,
            NetworkCode.mobile2g,
            NetworkCode.mobile3g,
            NetworkCode.mobile4g,
            NetworkCode.mobile5g,
            NetworkCode.wifi
    })
    public @interface NetworkTypeDef {
    }

    @NetworkTypeDef
    private static int detectNetworkType(final Context context, Network network, NetworkCapabilities capabilities) {
        // Checked first on both API paths, so a missing permission returns -3, which then gets
        // cached.
        if (!PermissionUtils.checkPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return NetworkCode.permissionDenied;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // On API 24 and later only the values captured by the callback are used, never the network
        // active at call time.
        if (isNetworkCallbackSupported()) {
            if (network == null) {
                return NetworkCode.error;
            }
            if (capabilities == null) {
                return NetworkCode.error;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkCode.wifi;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Reading the data network type needs READ_PHONE_STATE; without it the result is
                // -2, which also gets cached.
                if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                    return NetworkCode.noPhonePermission;
                }

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = tm.getDataNetworkType();
                // A radio type not listed here leaves the switch and ends at the final return of
                // unknown.
                switch (networkType) {
                    //无网络类型
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return NetworkCode.unknown;
                    //指定为2G网络类型
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return NetworkCode.mobile2g;
                    //指定为3G网络类型
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NetworkCode.mobile3g;
                    //指定为4G网络类型
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkCode.mobile4g;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkCode.mobile5g;
                }
            } else {
                return NetworkCode.error;
            }
        } else {
            // Legacy path: uses the network active at call time rather than stored callback
            // values.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                int type = activeNetwork.getType();
                // A type that is neither Wi-Fi nor mobile, such as Ethernet, falls through to
                // unknown at the end.
                if (type != ConnectivityManager.TYPE_WIFI) {
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        int subType = activeNetwork.getSubtype();
                        switch (subType) {
                            //无网络类型
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                return NetworkCode.unknown;
                            //指定为2G网络类型
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                return NetworkCode.mobile2g;
                            //指定为3G网络类型
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return NetworkCode.mobile3g;
                            //指定为4G网络类型
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return NetworkCode.mobile4g;
                            case TelephonyManager.NETWORK_TYPE_NR:
                                return NetworkCode.mobile5g;
                        }
                    }
                } else {
                    return NetworkCode.wifi;
                }
            } else {
                // No active or connecting network gives unknown (0), which, unlike error, is
                // cached.
                return NetworkCode.unknown;
            }
        }
        return NetworkCode.unknown;
    }

    private static boolean isNetworkCallbackSupported() {
        // API 24 (N) is also the level that provides TelephonyManager.getDataNetworkType().
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
