/*
 * Stores reward video offers keyed by unit_id and offer_id, choosing insert or update from a prior
 * lookup and reading or deleting rows by that pair or by unit.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.OfferBase
import offer.RewardVideoEntity

class RewardVideoDao(db: AppDatabase) : BaseDao(db) {

    /**
     * unitId and offerId default to the offer's fields, and the filter lists them in the order of
     * the annotated parameters.
     */
    fun getByOffer(offer: OfferBase,
                    @ColumnArg(name = "unit_id") unitId: String = offer.unitId,
                    @ColumnArg(name = "offer_id") offerId: String = offer.offerId): RewardVideoEntity? {

        val results = select(RewardVideoEntity::class.java,
                whereEqual = { arrayOf(unitId, offerId) },
                whereStr = null,
                orderBy = null,
                limit = 1)
        return if (results.isNotEmpty()) results[0] else null
    }

    // cache reward video information
    fun cacheRewardVideo(video: OfferBase,
                         @ColumnArg(name = "unit_id") unitId: String = video.unitId,
                         @ColumnArg(name = "offer_id") offerId: String = video.offerId) {
        // check cache or not
        if (getByOffer(video) != null) {
            // getByOffer gets only video, so the check uses video's own ids even when other unitId
            // or offerId arguments are given.
            update(video, { arrayOf(unitId, offerId) }, null)
        } else {
            insert(video)
        }
    }

    fun removeCache(@ColumnArg(name = "unit_id") unitId: String,
                    @ColumnArg(name = "offer_id") offerId: String) {
        delete(RewardVideoEntity::class.java, whereEqual = { arrayOf(unitId, offerId) }, null)
    }

    // 通过unitid获取视频广告信息
    fun getRewardVideoByUnitId(@ColumnArg(name = "unit_id") unitId: String?): RewardVideoEntity? {
        // A null unitId gives null without a query.
        if (unitId == null) {
            return null
        }
        // With no orderBy, this code does not fix which row comes back when a unit has several.
        val results = select(RewardVideoEntity::class.java, whereEqual = { arrayOf(unitId) }, whereStr = null, orderBy = null, limit = 1)
        return if (results.isNotEmpty()) results[0] else null
    }

}
