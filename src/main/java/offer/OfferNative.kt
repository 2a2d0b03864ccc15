package offer

import db.annotation.Column
import db.annotation.Entity
import org.json.JSONObject

@Entity(tableName = "rx_offer_native")
class OfferNative(
    @Column(name = "unique_id")
    val uniqueId: String
) : OfferBase() {

    /**
     * parse custom field for Native ad.
     * @param json The offer JSON.
     */
    override fun parseJson(json: JSONObject) {
    }

    /**
     * Unlike the banner, there is no markup fallback: title and click URL are both required.
     */
    fun isParamsValid() = getTitle().isNotEmpty() && clickUrl.isNotEmpty()

    /**
     * Determine whether the offer cache is within the cacheDuration.
     * @param pCacheDuration The duration of offer cache in seconds.
     * @return valid or not.
     */
    fun isCacheValid(pCacheDuration: Long) = System.currentTimeMillis() - cacheTime < pCacheDuration * 1000
}
