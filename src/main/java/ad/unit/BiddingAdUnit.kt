/*
 * Requests bids for an ad unit from the bidding endpoint and routes the outcome to the subclass
 * through onResponse or onError. The caller's tag what is passed back unchanged. The request
 * carries the ad type from SettingAdUnit, the unit id and the bid floor. reload here only
 * refreshes the unit's template when it is stale.
 */
package ad.unit

import ad.request.AdRequestParams
import callback.HttpCallback
import com.alrebex.ErrorCode
import com.alrebex.SdkState
import crypto.Md5Utils
import http.HttpHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import response.HttpResponse

abstract class BiddingAdUnit(unitId: String, bidFloor: Double) : SettingAdUnit(unitId) {

    abstract fun onResponse(what: String, json: String)
    abstract fun onError(what: String, error: ErrorCode)

    private val unitId: String = unitId
    private val bidFloor: Double = bidFloor

    protected fun generateRequestId(): String {
        // The id is the MD5 of the app id, an underscore and the current millis, so two calls in
        // the same millisecond give the same id.
        val ts = SdkState.getAppId() + "_" + System.currentTimeMillis()
        return Md5Utils.getMD5ForString(ts)
    }

    protected fun requestFromServer(what: String = "") {
        HttpHelper.request("https://stsdk.sdkhost.example/sdk/v1", AdRequestParams.bidParams(getAdType(), unitId, bidFloor), object : HttpCallback<String> {
            override fun onFailure(code: Int, response: HttpResponse<String>?) {
                onError(what, ErrorCode(code, response?.get()))
            }

            override fun onException(code: Int, response: HttpResponse<String>?) {
                onError(what, ErrorCode(code, response?.get()))
            }

            override fun onSuccess(code: Int, response: HttpResponse<String>?) {
                // A success with no response object reaches neither onResponse nor onError.
                if (response == null) return
                // HTTP 204 is reported as no fill before any parsing.
                if (response.statusCode() == 204) {
                    onError(what, ErrorCode.noFill())
                } else {
                    dispatchResponse(response.get())
                }
            }

            private fun dispatchResponse(json: String) {
                try {
                    val root = JSONObject(json)
                    // A missing or non-integer status reads as -9999 and falls into the else
                    // branch.
                    val code = root.optInt("status", -9999)
                    val msg = root.optString("msg", "unknown")
                    when (code) {
                        1 -> {
                            val data = root.optJSONObject("data")
                            val adInfoArray: JSONArray? = data?.optJSONArray("ad_info")
                            // For status 1, onResponse gets the ad_info array re-serialised only
                            // when it has at least one element; an empty array means no fill, and
                            // a missing data or ad_info reports code 1 with the message.
                            if (adInfoArray != null) {
                                if (adInfoArray.length() > 0) {
                                    onResponse(what, adInfoArray.toString())
                                } else {
                                    onError(what, ErrorCode.noFill())
                                }
                            } else {
                                onError(what, ErrorCode(code, msg))
                            }
                        }
                        1006 -> {
                            onError(what, ErrorCode.serverRefused())
                        }
                        else -> {
                            // Other codes are passed on as strings, e.g. status 2 with msg "x"
                            // gives ErrorCode("2", "x").
                            onError(what, ErrorCode(code.toString(), msg))
                        }
                    }
                } catch (_: JSONException) {
                    // A body that is not valid JSON is reported as a parse failure.
                    onError(what, ErrorCode.parseFailed())
                }
            }
        })
    }

    open fun reload() {
        refreshTemplateIfStale()
    }
}
