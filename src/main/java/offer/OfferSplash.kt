/*
 * Holds a splash offer as a row of the rx_offer_splash table. build fills the inherited fields
 * from the first element of a JSON array. It returns null when the array is empty, when parsing
 * throws, or when no image URL results.
 */
package offer

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import db.annotation.Column
import db.annotation.Entity
import db.annotation.PrimaryKey

@Entity(tableName = "rx_offer_splash")
class OfferSplash : OfferBase() {

    @Column(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id = 0
        private set

    override fun parseJson(json: JSONObject) {

    }

    /**
     * Empty or null image URLs are reported as null rather than "".
     */
    override fun getPreloadImageUrl(): String? {
        return if (!TextUtils.isEmpty(imageUrl)) imageUrl else null
    }

    companion object {

        fun build(pUnitId: String, json: String): OfferSplash? {
            return try {
                val array = JSONArray(json)
                if (array.length() > 0) {
                    // optJSONObject yields null when the first element is not an object, and that
                    // null is passed on to fromJson.
                    val first = array.optJSONObject(0)
                    val ad = OfferSplash()
                    ad.unitId = pUnitId
                    ad.fromJson(first)
                    if (!TextUtils.isEmpty(ad.imageUrl)) {
                        ad
                    } else {
                        // Throwing here lands in the catch below, so a missing image is handled
                        // like malformed JSON: the stack trace is printed and null is returned.
                        throw JSONException("Ad info image list is empty.")
                    }
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }
    }
}
