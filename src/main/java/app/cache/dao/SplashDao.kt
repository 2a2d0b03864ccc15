/*
 * Stores and looks up OfferSplash rows filtered by offer_id and unit_id, and takes the newest row
 * by cache_time. Writes check for an existing row first to choose insert or update. Reads either
 * accept any age or only rows newer than a cutoff derived from the setting's cacheTime.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.OfferSplash
import offer.SettingEntity

class SplashDao(db: AppDatabase) : BaseDao(db) {

    /**
     * 获取有效的优惠
     * */
    fun getEffectiveOfferByUnitId(
        setting: SettingEntity,
        @ColumnArg("unit_id") unitId: String,
        @ColumnArg("cache_time") cacheTime: Long = System.currentTimeMillis() - setting.cacheTime * 1000
    ): OfferSplash? {
        // The operators pair with the columns in order: unit_id must be equal and cache_time must
        // be greater than the cutoff. The default cutoff treats setting.cacheTime as seconds, so
        // 300 gives now minus 300000 ms and only offers cached in the last five minutes qualify,
        // newest first.
        return this.select(
            OfferSplash::class.java,
            { arrayOf(unitId, cacheTime) },
            { arrayOf("=", ">") },
            "cache_time DESC",
            1
        ).run { if (isNotEmpty()) this[0] else null }
    }

    /**
     * 新增或更新优惠
     * */
    fun addOrUpdateOffer(
        offerSplash: OfferSplash,
        @ColumnArg("offer_id") offerId: String = offerSplash.offerId,
        @ColumnArg("unit_id") unitId: String = offerSplash.unitId
    ) {
        if (this.findByOfferIdAndUnitId(offerId, unitId).isEmpty()) {
            this.insert(offerSplash)
        } else {
            this.update(offerSplash, { arrayOf(offerId, unitId) })
        }
    }

    /**
     * 根据广告单元ID获取广告优惠
     * */
    fun getShowOfferByUnitId(
        setting: SettingEntity,
        @ColumnArg("unit_id") unitId: String
    ): OfferSplash? {
        // Unlike the effective lookup, no age cutoff applies here, so the newest row by cache_time
        // is returned whatever its age.
        return this.select(
            OfferSplash::class.java,
            { arrayOf(unitId) },
            orderBy = "cache_time DESC",
        ).run { if (isNotEmpty()) this[0] else null }
    }

    /**
     * 根据广告ID和广告单元ID删除优惠
     * */
    fun deleteOfferByOfferId(
        @ColumnArg("offer_id") offerId: String,
        @ColumnArg("unit_id") unitId: String
    ) {
        this.delete(OfferSplash::class.java, { arrayOf(offerId, unitId) })
    }

    /**
     * 根据广告ID和广告单元ID查找优惠
     * */
    private fun findByOfferIdAndUnitId(
        @ColumnArg("offer_id") offerId: String,
        @ColumnArg("unit_id") unitId: String,
    ): List<OfferSplash> {
        return this.select(OfferSplash::class.java, { arrayOf(offerId, unitId) })
    }
}
