/*
 * Builds flat key-value maps of device, app and SDK details for outgoing ad requests.
 * sdkInitParams and commonParams each assemble a fresh HashMap on every call by querying
 * DeviceInfo, AppInfo, NetworkMonitor and SdkState with the context held by RadSdkContainer. The
 * other three functions start from commonParams, then add or overwrite request-specific keys.
 * Nothing is cached, so every call reads the current network, orientation and locale, and the
 * container must already hold a context before any of these run.
 */
package ad.request

import android.os.Build
import ad.util.AppInfo
import ad.util.DeviceInfo
import com.alrebex.RadSdkContainer
import com.alrebex.SdkLogger
import com.alrebex.SdkState
import app.util.NetworkMonitor

object AdRequestParams {

    /**
     * Returns a new mutable map that callers may extend. It names the advertising ID gid, where
     * commonParams uses adid. It sends getDeviceId, getMacAddress and getAndroidId under im, ma
     * and aid, where commonParams sends the same three getters under ma, mb and mc. It has no
     * direction, app_bundle_name, device_vendor, ifa or bid_floor keys.
     */
    fun sdkInitParams(): MutableMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("sdkversion", 2104)
            put("system", 1)
            put("os_v", DeviceInfo.getOsVersion())
            put("app_pname", AppInfo.getPackageName(RadSdkContainer.getInstance().getContext()))
            put("app_vn", DeviceInfo.getVersionName(RadSdkContainer.getInstance().getContext()))
            put("app_vc", DeviceInfo.getVersionCode(RadSdkContainer.getInstance().getContext()))
            put("brand", DeviceInfo.getBrand())
            put("model", DeviceInfo.getModel())
            put("mnc", DeviceInfo.getMnc(RadSdkContainer.getInstance().getContext()))
            put("mcc", DeviceInfo.getMcc(RadSdkContainer.getInstance().getContext()))
            put("gid", DeviceInfo.getAdvertisingId(RadSdkContainer.getInstance().getContext()))
            put("network", NetworkMonitor.getNetworkType(RadSdkContainer.getInstance().getContext()))
            put("language", DeviceInfo.getLocale())
            put("ua", SdkLogger.UserAgentHolder.userAgent)
            put("timezone", DeviceInfo.getTimeZoneId())
            put("screen_size", DeviceInfo.getScreenSize(RadSdkContainer.getInstance().getContext()))
            put("im", DeviceInfo.getDeviceId(RadSdkContainer.getInstance().getContext()))
            put("ma", DeviceInfo.getMacAddress(RadSdkContainer.getInstance().getContext()))
            put("aid", DeviceInfo.getAndroidId(RadSdkContainer.getInstance().getContext()))
            put("appid", SdkState.getAppId())
        }
    }

    /**
     * Base map for the three request builders below. ifa is always an empty string and bid_floor
     * starts as the Int 0, which only bidParams replaces.
     */
    fun commonParams(): MutableMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("system", 1)
            put("os_v", DeviceInfo.getOsVersion())
            put("app_pname", AppInfo.getPackageName(RadSdkContainer.getInstance().getContext()))
            put("app_vn", DeviceInfo.getVersionName(RadSdkContainer.getInstance().getContext()))
            put("app_vc", DeviceInfo.getVersionCode(RadSdkContainer.getInstance().getContext()))
            // Orientation is read at call time, so a rotation between two requests changes
            // direction.
            put("direction", DeviceInfo.getOrientation(RadSdkContainer.getInstance().getContext()))
            put("brand", DeviceInfo.getBrand())
            put("model", DeviceInfo.getModel())
            put("adid", DeviceInfo.getAdvertisingId(RadSdkContainer.getInstance().getContext()))
            put("mnc", DeviceInfo.getMnc(RadSdkContainer.getInstance().getContext()))
            put("mcc", DeviceInfo.getMcc(RadSdkContainer.getInstance().getContext()))
            put("network", NetworkMonitor.getNetworkType(RadSdkContainer.getInstance().getContext()))
            put("language", DeviceInfo.getLocale())
            put("timezone", DeviceInfo.getTimeZoneId())
            put("ua", SdkLogger.UserAgentHolder.userAgent)
            put("sdkversion", 2104)
            put("screen_size", DeviceInfo.getScreenSize(RadSdkContainer.getInstance().getContext()))
            put("ma", DeviceInfo.getDeviceId(RadSdkContainer.getInstance().getContext()))
            put("mb", DeviceInfo.getMacAddress(RadSdkContainer.getInstance().getContext()))
            put("mc", DeviceInfo.getAndroidId(RadSdkContainer.getInstance().getContext()))
            put("app_bundle_name", AppInfo.getAppName(RadSdkContainer.getInstance().getContext()))
            put("device_vendor", Build.MANUFACTURER)
            put("ifa", "")
            put("bid_floor", 0)
            put("appid", SdkState.getAppId())
        }
    }

    /**
     * apply returns the commonParams map itself with message added and unit_id set to an empty
     * string. bid_floor stays 0.
     */
    fun messageParams(message: String): Map<String, Any?> {
        return commonParams().apply {
            put("message", message)
            put("unit_id", "")
        }
    }

    /**
     * put overwrites the default bid_floor of 0 with the argument. For example, bidFloor 1.5
     * leaves bid_floor = 1.5, a Double, and type is sent as ad_type.
     */
    fun bidParams(type: Int, unitId: String, bidFloor: Double): Map<String, Any?> {
        return commonParams().apply {
            put("ad_type", type)
            put("unit_id", unitId)
            put("bid_floor", bidFloor)
        }
    }

    /**
     * Same as commonParams plus unit_id. bid_floor stays 0 and no ad_type key is set.
     */
    fun unitParams(unitId: String): Map<String, Any?> {
        return commonParams().apply {
            put("unit_id", unitId)
        }
    }

}
