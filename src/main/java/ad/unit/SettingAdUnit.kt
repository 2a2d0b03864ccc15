/*
 * Supplies ad units with their configuration: a lazily resolved setting and a template stored
 * through TemplateDao. refreshTemplateIfStale compares the stored template's last update time with
 * now and, when it is more than an hour old, requests a new one from the settings endpoint, then
 * parses and saves it. Until a fetched template is saved, getTemplate keeps returning the stored
 * one.
 */
package ad.unit

import ad.request.AdRequestParams
import ad.util.LogUtil
import app.offer.repository.SettingDao
import app.offer.repository.TemplateDao
import callback.HttpCallback
import http.HttpHelper
import offer.SettingEntity
import offer.TemplateEntity
import org.json.JSONObject
import response.HttpResponse

abstract class SettingAdUnit(private val unitId: String) : BaseAdUnit(unitId) {

    abstract fun getAdType(): Int

    // Falls back to the default setting of the ad type when the unit has none of its own.
    protected val unitSetting: SettingEntity by lazy {
        val dao = SettingDao
        val setting = dao.findSetting(unitId)
        // The lookup runs once per instance; an ad type with no mapping throws
        // IllegalArgumentException on first access, not at construction.
        return@lazy setting ?: when (getAdType()) {
            3 -> dao.getRvAdSetting()
            42 -> dao.getItAdSetting()
            4 -> dao.getIsAdSetting()
            5 -> dao.getMrecAdSetting()
            94 -> dao.getSplashAdSetting()
            287 -> dao.getInteractionAdSetting()
            2 -> dao.getBannerAdSetting()
            else -> throw IllegalArgumentException("Undefined ad type when get unit setting.The unitId is $unitId and adType is ${getAdType()}")
        }
    }

    protected fun getTemplate(): TemplateEntity {
        return TemplateDao.findTemplate(unitId)
    }

    private fun fetchTemplate() {
        HttpHelper.request("https://stsetting.sdkhost.example/ad/v1", AdRequestParams.unitParams(unitId), object : HttpCallback<String> {
            // Failures and exceptions are dropped, so the old template stays in place and the next
            // stale check tries again.
            override fun onFailure(code: Int, response: HttpResponse<String>?) {}
            override fun onException(code: Int, response: HttpResponse<String>?) {}
            override fun onSuccess(code: Int, response: HttpResponse<String>?) {
                if (response == null) return
                val json = response.get()
                try {
                    val root = JSONObject(json)
                    // Only status 1 is saved; a missing status reads as 2 and is ignored, and a
                    // null parse result leaves the stored template untouched.
                    if (root.optInt("status", 2) == 1) {
                        val data = root.optJSONObject("data")
                        val template: TemplateEntity? = TemplateParser().parseTemplate(unitId, data)
                        if (template != null) {
                            TemplateDao.saveTemplate(template)
                        }
                    }
                } catch (_: Exception) {
                }
            }
        })
    }

    protected fun refreshTemplateIfStale() {
        try {
            val template = getTemplate()
            val now = System.currentTimeMillis()
            // The limit is one hour, 3,600,000 ms: a template updated 61 minutes ago triggers a
            // fetch, while one updated 59 minutes ago does not.
            if (now - template.lastUpdateTime() > 1000L * 60 * 60) {
                fetchTemplate()
            }
        } catch (ex: Exception) {
            // Any exception from the lookup or the request is logged here instead of reaching the
            // caller.
            LogUtil.error("An error occurred while requesting the template, error: ${ex.message}")
        }
    }
}
