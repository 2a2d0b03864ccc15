/*
 * Holds one native icon offer as a row of the rx_offer_native_icon table. parseFromJson reads the
 * first object of a JSON ad array, falls back to empty strings or zero for missing fields, and
 * stamps the parse time as cacheTime. isParamsValid checks the fields a record needs to be usable,
 * and isCacheValid compares the record's age with a duration given in seconds.
 */
package offer

import db.annotation.Column
import db.annotation.Entity
import db.annotation.PrimaryKey
import org.json.JSONArray
import org.json.JSONObject

@Entity(tableName = "rx_offer_native_icon")
data class OfferNativeIcon(

    @Column(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @Column(name = "unit_id")
    val unitId: String = "",

    @Column(name = "icon")
    val icon: String = "",

    @Column(name = "img")
    val nativeIconImg: String = "",

    @Column(name = "offer_id")
    val offerId: String = "123",

    @Column(name = "package_name")
    val packageName: String = "",

    @Column(name = "impression_url")
    val impressionUrlList: String = "",

    @Column(name = "click_url")
    val clickUrl: String = "",

    @Column(name = "open_type")
    val openType: Int = 0,

    @Column(name = "cache_time")
    val cacheTime: Long = System.currentTimeMillis()

) {
    companion object {

        private const val FIELD_ICON = "icon"

        private const val FIELD_IMG_LIST = "image_list"

        private const val FIELD_URL = "url"

        private const val FIELD_ID = "id"

        private const val FIELD_PACKAGE_NAME = "package_name"

        private const val FIELD_IMPRESSION_URL_LIST = "impression_url"

        private const val FIELD_CLICK_URL = "click_url"

        private const val FIELD_OPEN_TYPE = "open_type"

        /**
         * Only the first array element is read, so ads[0] throws on an empty array, and a first
         * element that is not an object causes a ClassCastException.
         */
        fun parseFromJson(pUnitId: String, json: String): OfferNativeIcon {
            val ads = JSONArray(json)
            val ad = ads[0] as JSONObject
            val icon = ad.optString(FIELD_ICON)
            val list = ad.optJSONArray(FIELD_IMG_LIST)
            // The image is the url of the first image_list entry, or "" when the list is missing
            // or empty.
            val img = list?.let {
                if (it.length() > 0) {
                    it.getJSONObject(0).optString(FIELD_URL)
                } else {
                    ""
                }
            } ?: ""
            val id = ad.optString(FIELD_ID)
            val pkgName = ad.optString(FIELD_PACKAGE_NAME)
            // The impression URLs are kept as the array's JSON text, for example ["a","b"], or
            // "[]" when the field is absent.
            val impressionUrls = ad.optJSONArray(FIELD_IMPRESSION_URL_LIST)?.toString() ?: JSONArray().toString()
            val clickUrl = ad.optString(FIELD_CLICK_URL)
            val openType = ad.optInt(FIELD_OPEN_TYPE)
            // cacheTime marks when the offer was parsed, so isCacheValid measures age from this
            // moment.
            val cacheTime = System.currentTimeMillis()
            return OfferNativeIcon(unitId = pUnitId,
                                   icon = icon,
                                   nativeIconImg = img,
                                   offerId = id,
                                   packageName = pkgName,
                                   impressionUrlList = impressionUrls,
                                   clickUrl = clickUrl,
                                   openType = openType,
                                   cacheTime = cacheTime)
        }
    }

    /**
     * Only the offer id, icon and click URL are required, so the image and package name may be
     * empty.
     */
    fun isParamsValid(): Boolean {
        return offerId.isNotEmpty()
            && icon.isNotEmpty()
            && clickUrl.isNotEmpty()
    }

    // pCacheDuration is in seconds, cacheTime in milliseconds
    fun isCacheValid(pCacheDuration: Long): Boolean {
        // With a duration of 3600, the record stays valid while less than 3,600,000 ms have
        // passed, and it counts as expired exactly at that limit.
        return System.currentTimeMillis() - cacheTime < pCacheDuration * 1000
    }

}
