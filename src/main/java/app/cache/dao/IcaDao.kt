/*
 * Keeps OfferICA records, keyed by offer ID, through BaseDao's insert, update, select and delete
 * calls. Lookups and removals filter on offer_id, while the two list queries compare invalid_time
 * against a time value or against zero.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.OfferICA

class IcaDao(db: AppDatabase) : BaseDao(db) {

    /**
     * 增加ICA
     */
    fun addOfferIca(offerICA: OfferICA) {
        insert(offerICA)
    }

    fun updateOfferIcaByOfferId(
        offerICA: OfferICA,
        @ColumnArg(name = "offer_id") offerId: String = offerICA.offerId,
    ) {
        // Updates every row whose offer_id equals the given ID, which defaults to the entity's own
        // offerId.
        this.update(
            offerICA,
            { arrayOf<Any>(offerId) },
            null
        )
    }

    /**
     * 筛选过期的ICA(大于当前时间)
     */
    fun getInvalidOfferIcaAll(
        @ColumnArg(name = "invalid_time") invalidTime: Long = System.currentTimeMillis()
    ): MutableList<OfferICA> {
        // The time defaults to the moment of the call; pass another value to compare invalid_time
        // against a different instant.
        return this.select(
            OfferICA::class.java,
            { arrayOf<Any>(invalidTime) },
            { arrayOf(">") },
            null,
            null
        )
    }

    /**
     * 筛选需要开启自动移除的offer
     */
    fun getRemoveAdsOffer(
        @ColumnArg(name = "invalid_time") invalidTime: Long = 0L
    ): MutableList<OfferICA> {
        // With the default 0 and the != operator, this returns each row whose invalid_time has
        // been set to any nonzero value.
        return this.select(
            OfferICA::class.java,
            { arrayOf<Any>(invalidTime) },
            { arrayOf("!=") },
            null,
            null
        )
    }

    /**
     * 根据offerId 获取对应的ICA
     */
    fun getOfferIcaByOfferId(
        @ColumnArg(name = "offer_id") offerId: String
    ): OfferICA? {
        // Limited to one row without ordering, so if several rows share the offer ID, which one is
        // returned is not fixed.
        val list = this.select(
            OfferICA::class.java,
            { arrayOf<Any>(offerId) },
            null,
            null,
            1
        )
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }

    fun getAllOfferIca(): MutableList<OfferICA> {
        return this.select(OfferICA::class.java)
    }

    /**
     * 根据offerId移除对应的ICA
     */
    fun deleteOfferIcaByOfferId(
        @ColumnArg(name = "offer_id") offerId: String
    ) {
        this.delete(
            OfferICA::class.java,
            { arrayOf<Any>(offerId) },
            null
        )
    }
}
