/*
 * Stores and reads cached floating-icon offers (OfferFlowIcon) through BaseDao, keyed by unit and
 * offer IDs. Each query passes its filter values in a lambda array, in the same order as the
 * method's @ColumnArg parameters, plus optional operators, an ordering and a row limit.
 * addOrUpdateOffer checks for existing rows before it inserts or updates.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.OfferFlowIcon
import offer.SettingEntity

/**
 * 浮动图标数据库操作
 */
class FlowIconDao(db: AppDatabase) : BaseDao(db) {

    private fun findByOfferAndUnit(
        @ColumnArg(name = "offer_id") offerId: String,
        @ColumnArg(name = "unit_id") unitId: String
    ): MutableList<OfferFlowIcon> {
        return this.select(
            OfferFlowIcon::class.java,
            { arrayOf<Any>(offerId, unitId) },
            null,
            null,
            null
        )
    }

    fun addOfferAndGet(
        offerFlowIcon: OfferFlowIcon,
        @ColumnArg(name = "unit_id") unitId: String = offerFlowIcon.unitId,
        @ColumnArg(name = "offer_id") offerId: String = offerFlowIcon.offerId,
        @ColumnArg(name = "cache_time") cacheTime: Long = offerFlowIcon.cacheTime
    ): OfferFlowIcon {
        insert(offerFlowIcon)
        // Reads the row back by unit, offer and cache time, limited to one row with no ordering.
        // If several rows share these values, any one of them may come back.
        val list = this.select(
            OfferFlowIcon::class.java,
            { arrayOf<Any>(unitId, offerId, cacheTime) },
            null,
            null,
            1
        )
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            offerFlowIcon
        }
    }

    fun getEffectiveOfferByUnitId(
        setting: SettingEntity,
        @ColumnArg(name = "unit_id") unitId: String,
        @ColumnArg(name = "cache_time") cacheTime: Long = System.currentTimeMillis() - setting.cacheTime * 1_000,
        @ColumnArg(name = "click_counts") clickCounts: Int = 1
    ): OfferFlowIcon? {
        // The operators pair with the values in order: unit_id equal, cache_time after the cutoff,
        // click_counts below 1. For example, a setting.cacheTime of 600 puts the cutoff 600000 ms
        // before now. Then cache_time DESC with limit 1 returns the newest such row.
        val list = this.select(
            OfferFlowIcon::class.java,
            { arrayOf<Any>(unitId, cacheTime, clickCounts) },
            { arrayOf("=", ">", "<") },
            "cache_time DESC",
            1
        )
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }

    fun updateOfferById(
        offerFlowIcon: OfferFlowIcon,
        @ColumnArg(name = "id") id: Int = offerFlowIcon.id
    ) {
        this.update(
            offerFlowIcon,
            { arrayOf<Any>(id) },
            null
        )
    }

    fun addOrUpdateOffer(
        offerFlowIcon: OfferFlowIcon,
        @ColumnArg(name = "offer_id") offerId: String = offerFlowIcon.offerId,
        @ColumnArg(name = "unit_id") unitId: String = offerFlowIcon.unitId
    ) {
        val list = findByOfferAndUnit(offerId, unitId)
        // An empty lookup means no row has this offer and unit pair; otherwise every row matching
        // both is updated from the passed object.
        if (list.isEmpty()) {
            insert(offerFlowIcon)
        } else {
            this.update(offerFlowIcon, { arrayOf<Any>(offerId, unitId) }, null)
        }
    }
}
