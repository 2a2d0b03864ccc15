/*
 * Builds a flow-icon offer from a JSON array string by reading only its first element and filling
 * the inherited fields through fromJson. It returns null when the array is empty, parsing fails or
 * no icon results. The icon doubles as the preload image, and each entity gets a generated row id
 * and a click count.
 */
package offer

import android.text.TextUtils
import db.annotation.Column
import db.annotation.Entity
import db.annotation.PrimaryKey
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_flowicon")
class OfferFlowIcon : OfferBase() {

    /**
     * ID, primary key and autoincrement for database.
     */
    @PrimaryKey(autoGenerate = true)
    @Column(name = "id")
    var id: Int = 0
        private set

    @Column(name = "click_counts")
    var clickCounts: Int = 0

    /**
     * Return a url of the image to preload.
     * In this situation, it's icon url.
     */
    override fun getPreloadImageUrl(): String? = if (TextUtils.isEmpty(icon)) null else icon

    override fun parseJson(json: JSONObject) {}

    companion object {

        fun build(pUnitId: String, json: String): OfferFlowIcon? {
            val offer: OfferFlowIcon

            try {
                val jsonArray = JSONArray(json)
                // An empty array returns null before any offer object is created.
                if (jsonArray.length() <= 0) {
                    return null
                }
                val pJson = jsonArray.optJSONObject(0)

                offer = OfferFlowIcon()
                offer.unitId = pUnitId
                offer.fromJson(pJson)
                // An offer with no icon is raised as a JSONException, so it takes the same catch
                // path and returns null.
                if (TextUtils.isEmpty(offer.icon)) {
                    throw JSONException("Ad info app icon is empty.")
                }
            } catch (e: Exception) {
                // Every failure, including the icon check, is logged here and turned into null
                // instead of being propagated.
                e.printStackTrace()
                return null
            }

            return offer

        }
    }
}
