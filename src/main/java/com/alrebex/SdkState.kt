/*
 * Starts the SDK once per process. init checks the app id and context, stores the id, tags crash
 * data, sets the user agent and analytics, and then sends the init request. Only a reply with
 * status 1 whose settings are saved without error marks the SDK initialized, and the ad loaders
 * poll that flag through isInitialized. Every failure path goes through fail, which logs, records
 * an event and tells the listener. All state lives in the companion: two volatile fields shared
 * across threads, and one AdLoader that every host gets back from getAdSdk.
 */
package com.alrebex

import ad.request.AdRequestParams
import ad.unit.AdLoader
import ad.util.LogUtil
import android.webkit.WebSettings
import app.analytics.EventLogger
import app.cache2.CacheDatabase
import callback.HttpCallback
import com.alrebex.out.AdSdk
import crash.trace.CrashDataMapper
import crash.trace.TraceTool
import http.HttpHelper
import offer.SettingEntity
import org.json.JSONObject
import response.HttpResponse

/**
 * The RX SDK's start: the hosts call init with their app id; the loaders ask isInitialized.
 */
class SdkState {

    interface InitListener {
        fun onInitSuccess()
        fun onInitFail(error: ErrorCode?)
    }

    companion object {
        private const val INIT_URL = "https://stsetting.sdkhost.example/sdk/init"

        /**
         * Volatile because it is set inside the request callback and read by loaders on other
         * threads.
         */
        @Volatile
        private var initialized = false
        @Volatile
        private var appId = ""
        private val adSdk: AdSdk = AdLoader()

        fun isInitialized(): Boolean = initialized

        fun getAppId(): String = appId

        /** The hosts' load API: the one dispatcher to the format loaders. */
        fun getAdSdk(): AdSdk = adSdk

        /**
         * Keeps the app id, sends the init parameters and stores the unit settings the server
         * returns; the listener hears once, on the HTTP worker.
         */
        fun init(appId: String, listener: InitListener?) {
            val context = RadSdkContainer.getInstance().getContext()
            // These checks run before the initialized check, so an empty id fails even after an
            // earlier success.
            if (appId.isEmpty() || context == null) {
                LogUtil.error("rx_init_failure: empty app id or no context")
                listener?.onInitFail(ErrorCode(9000, "app id is empty or the sdk container has no context"))
                return
            }
            // The flag turns true only after a successful reply, so two calls made before the
            // first reply both send the request.
            if (initialized) {
                listener?.onInitSuccess()
                return
            }
            // The id is stored before the request, so getAppId returns it even if init later
            // fails.
            Companion.appId = appId
            TraceTool.setCustomData(CrashDataMapper.VERSION_KEY, "2104")
            TraceTool.setCustomData(CrashDataMapper.APPID_KEY, appId)
            // A missing user agent is only logged; init goes on, and the holder keeps its previous
            // value.
            try {
                SdkLogger.UserAgentHolder.userAgent = WebSettings.getDefaultUserAgent(context)
            } catch (e: Exception) {
                LogUtil.error("rx_init no user agent: ${e.message}")
            }
            EventLogger.init(context, appId)
            EventLogger.recordEventWithNewUser("rx_init", null)
            HttpHelper.request(INIT_URL, AdRequestParams.sdkInitParams(), object : HttpCallback<String> {
                override fun onSuccess(code: Int, response: HttpResponse<String>?) {
                    try {
                        // A null body becomes an empty string, which JSONObject rejects with an
                        // exception. That exception is reported as parseFailed.
                        val root = JSONObject(response?.get() ?: "")
                        // A missing status reads as 0, so the call fails with code "0" and the
                        // message from "msg", or an empty string if there is none.
                        if (root.optInt("status") != 1) {
                            fail(listener, ErrorCode(root.optInt("status"), root.optString("msg")))
                            return
                        }
                        // Saving runs inside the try, so a database error is also reported as
                        // parseFailed and the SDK stays uninitialized.
                        saveSettings(root.optJSONObject("data"))
                    } catch (e: Exception) {
                        fail(listener, ErrorCode.parseFailed())
                        return
                    }
                    // Set only after the settings are stored, so a loader never sees the SDK
                    // initialized without the unit settings.
                    initialized = true
                    LogUtil.debug("rx_init_success")
                    EventLogger.recordEventWithNewUser("rx_init_success", null)
                    listener?.onInitSuccess()
                }

                override fun onFailure(code: Int, response: HttpResponse<String>?) {
                    // The HTTP status code becomes the error code and the response body becomes
                    // the message.
                    fail(listener, ErrorCode(code, response?.get()))
                }

                override fun onException(code: Int, response: HttpResponse<String>?) {
                    fail(listener, ErrorCode(code, "init request failed"))
                }
            })
        }

        private fun fail(listener: InitListener?, error: ErrorCode) {
            LogUtil.error("rx_init_failure: $error")
            EventLogger.recordEventWithNewUser("rx_init_failure", hashMapOf<String, Any>("reason" to error.msg))
            listener?.onInitFail(error)
        }

        private fun saveSettings(data: JSONObject?) {
            // If there is no data or no settings array, nothing is saved and init still succeeds.
            val settings = data?.optJSONArray("settings") ?: return
            val dao = CacheDatabase.database.settingDao()
            for (i in 0 until settings.length()) {
                // Entries that are not JSON objects are skipped without failing the loop.
                val json = settings.optJSONObject(i) ?: continue
                val setting = SettingEntity()
                setting.unitId = json.optString("unit_id")
                // A missing field keeps the default a new SettingEntity already holds, because it
                // is passed as the fallback.
                setting.cacheTime = json.optLong("cache_time", setting.cacheTime)
                setting.position = json.optInt("position", setting.position)
                setting.delay = json.optInt("delay", setting.delay)
                dao.updateOrAddSetting(setting)
            }
        }
    }
}
