/*
 * Rebuilds the common request parameter map from a stored crash report instead of from live device
 * queries. buildParams fills the same keys as AdRequestParams.commonParams except bid_floor. Most
 * values come from CrashData fields, sdkversion and appid come from the report's custom-data JSON,
 * and the carrier and identifier keys are left empty. buildMessageParams adds the message and an
 * empty unit_id on top.
 */
package crash.trace

import android.content.Context
import android.os.Build
import org.json.JSONException
import org.json.JSONObject
import tracecore.ReportField
import tracedata.CrashData

object CrashDataMapper {

    /**
     * Key looked up inside the report's custom-data JSON to fill sdkversion. APPID_KEY plays the
     * same role for appid.
     */
    const val VERSION_KEY = "RXSDK_VERSION"

    const val APPID_KEY = "RXSDK_APPID"

    fun buildParams(context: Context, crashReportData: CrashData): MutableMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        // system is the String "1" here, not the Int 1 that the ad request maps use.
        params["system"] = "1"
        params["os_v"] = Build.VERSION.RELEASE
        params["app_pname"] = context.packageName
        params["app_vn"] = crashReportData.getField(ReportField.APP_VERSION_NAME)
        params["app_vc"] = crashReportData.getField(ReportField.APP_VERSION_CODE)
        params["direction"] = crashReportData.getField(ReportField.DIRECTION)
        params["brand"] = crashReportData.getField(ReportField.BRAND)
        params["model"] = crashReportData.getField(ReportField.PHONE_MODEL)
        params["adid"] = crashReportData.getField(ReportField.USER_ID)
        // mnc, mcc, ma, mb, mc and ifa are always empty strings in crash reports.
        params["mnc"] = ""
        params["mcc"] = ""
        params["network"] = crashReportData.getField(ReportField.NETWORK)
        params["language"] = crashReportData.getField(ReportField.LANGUAGE)
        params["timezone"] = crashReportData.getField(ReportField.TIMEZONE)
        params["ua"] = crashReportData.getField(ReportField.USER_AGENT)
        // Becomes an empty string when the custom data lacks the key or is not valid JSON.
        params["sdkversion"] = readCustomData(VERSION_KEY, crashReportData)
        params["screen_size"] = crashReportData.getField(ReportField.DISPLAY)
        params["ma"] = ""
        params["mb"] = ""
        params["mc"] = ""
        params["app_bundle_name"] = crashReportData.getField(ReportField.APP_NAME)
        params["device_vendor"] = Build.MANUFACTURER
        params["ifa"] = ""
        params["appid"] = readCustomData(APPID_KEY, crashReportData)
        return params
    }

    fun buildMessageParams(context: Context, crashReportData: CrashData, message: String): Map<String, Any?> {
        val params = buildParams(context, crashReportData)
        params["message"] = message
        params["unit_id"] = ""
        return params
    }

    /**
     * Parses the string form of the CUSTOM_DATA entry as a JSON object. optString gives an empty
     * string for a missing key, and a JSONException from parsing also gives an empty string, so
     * this never throws JSONException to the caller.
     */
    private fun readCustomData(key: String, crashReportData: CrashData): String {
        return try {
            JSONObject(crashReportData.getByKey(ReportField.CUSTOM_DATA.toString()).toString()).optString(key)
        } catch (e: JSONException) {
            ""
        }
    }
}
