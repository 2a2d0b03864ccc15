package ad.unit

import offer.TemplateEntity
import org.json.JSONObject

/**
 * Reads a unit's template from the settings server's reply data.
 */
class TemplateParser {

    /**
     * Null when there is no data or it has no template_id; the update time is stamped when the
     * template is parsed.
     */
    fun parseTemplate(unitId: String, data: JSONObject?): TemplateEntity? {
        if (data == null || !data.has("template_id")) {
            return null
        }
        return TemplateEntity().apply {
            this.unitId = unitId
            templateId = data.optInt("template_id")
            setLastUpdateTime(System.currentTimeMillis())
        }
    }
}
