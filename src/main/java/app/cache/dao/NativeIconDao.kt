/*
 * Caches OfferNativeIcon rows through BaseDao's select, insert, update and delete, keyed by the
 * offer_id and unit_id pair. The upsert reads that pair first and picks insert or update from the
 * result, while the other methods read or remove rows by the pair or by unit alone.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.OfferNativeIcon

class NativeIconDao(db: AppDatabase) : BaseDao(db) {
    /**
     * 缓存数据
     */
    fun updateOrAddNativeIcon(
        pOfferNativeIcon: OfferNativeIcon,
        @ColumnArg(name = "offer_id") offerId: String = pOfferNativeIcon.offerId,
        @ColumnArg(name = "unit_id") unitId: String = pOfferNativeIcon.unitId
    ) {
        // The lookup always uses the object's own ids, but the update filter uses the offerId and
        // unitId arguments, which match them unless a caller passes others.
        if (getNativeIconOffer(pOfferNativeIcon.offerId, pOfferNativeIcon.unitId) == null) {
            insert(pOfferNativeIcon)
        } else {
            update(pOfferNativeIcon, { arrayOf(offerId, unitId) }, null)
        }
    }

    /**
     * 获取全部的缓存
     */
    fun getAllNativeIcon(): List<OfferNativeIcon> {
        return select(OfferNativeIcon::class.java,
                whereEqual = null,
                whereStr = null,
                orderBy = null,
                limit = null)
    }

    /**
     * 获取icon资源
     */
    fun getNativeIconOffer(@ColumnArg(name = "offer_id") pOfferId: String,
                           @ColumnArg(name = "unit_id") pUnitId: String): OfferNativeIcon? {
        // Filter values follow the order of the annotated offer_id and unit_id parameters; limit 1
        // reads at most one row.
        val results = select(OfferNativeIcon::class.java,
                whereEqual = { arrayOf(pOfferId, pUnitId) },
                whereStr = null,
                orderBy = null,
                limit = 1)
        return if (results.isNotEmpty()) results[0] else null
    }

    /**
     * 删除icon缓存，有记录被删除时返回true
     */
    fun deleteNativeIcon(
            @ColumnArg(name = "offer_id") pOfferId: String,
            @ColumnArg(name = "unit_id") pUnitId: String): Boolean {
        // Deleting a pair that has no row gives a count of zero, so this returns false.
        return delete(OfferNativeIcon::class.java,
                        whereEqual = { arrayOf(pOfferId, pUnitId) }, null) > 0
        }

    /**
     * 根据unitId获取最新缓存的icon
     */
    fun getNativeIconByUnitId(@ColumnArg(name = "unit_id") pUnitId: String): OfferNativeIcon? {
        // With no limit, every row for the unit is read; sorting by cache_time descending makes
        // the first row the most recent, and an empty result gives null.
        val result = select(OfferNativeIcon::class.java,
                whereEqual = { arrayOf(pUnitId) },
                whereStr = { arrayOf("=") },
                orderBy = "cache_time DESC",
                limit = null)
        return if (result.isNotEmpty()) result[0] else null
    }
}
