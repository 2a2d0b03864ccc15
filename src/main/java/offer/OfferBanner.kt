package offer

import db.annotation.Column
import db.annotation.Entity
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_banner")
data class OfferBanner(
    @Column(name = "adm")
    var adm: String = ""
) : OfferBase() {

    /**
     * Parse the banner's own field.
     *
     * @param json The offer JSON.
     */
    override fun parseJson(json: JSONObject) {
        try {
            adm = json.getString("adm")
        } catch (e: JSONException) {
            // A missing "adm" keeps the current value.
        }
    }

    /**
     * Valid with markup alone, or else with an offer id, title and click URL all present; an empty
     * adm falls back to the three-field check.
     */
    fun isParamsValid(): Boolean = adm.isNotEmpty() || (offerId.isNotEmpty() && getTitle().isNotEmpty() && clickUrl.isNotEmpty())

    /**
     * Determine whether the offer cache is within the cacheDuration.
     *
     * @param pCacheDuration The duration of offer cache in seconds.
     *
     * @return valid or not.
     */
    fun isCacheValid(pCacheDuration: Long) = System.currentTimeMillis() - cacheTime < pCacheDuration * 1000

}
