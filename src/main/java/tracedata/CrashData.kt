package tracedata

import org.json.JSONObject
import tracecore.ReportField

/** One crash record: the collected fields as a JSON object keyed by field name. */
class CrashData private constructor(private val content: JSONObject) {

    constructor() : this(JSONObject())

    /**
     * Reads a stored record back; malformed JSON throws JSONException.
     */
    constructor(json: String) : this(JSONObject(json))

    fun put(field: ReportField, value: Any?) {
        // Keys are enum names, so renaming a ReportField changes which stored fields can be read
        // back.
        content.put(field.name, value)
    }

    /** The field's value as text, "" when the record lacks it. */
    fun getField(field: ReportField): String = content.optString(field.name)

    fun getByKey(key: String): Any? = content.opt(key)

    fun getContent(): String = toJson()

    fun toJson(): String = content.toString()
}
