/*
 * Stores native offers keyed by offer id and unit id, with updateOrAddNative using getNativeOffer
 * to choose between insert and update. Reads return one offer, every offer, or one unit's offers
 * newest first by cache_time. Deletion goes by unique_id and reports whether anything was removed.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.OfferNative

class NativeDao(db: AppDatabase) : BaseDao(db) {

    fun updateOrAddNative(pOfferNative: OfferNative,@ColumnArg("offer_id") offerId: String = pOfferNative.offerId,@ColumnArg("unit_id")
        unitId: String = pOfferNative.unitId) {
        // The key is passed as offerId then unitId, the same order getNativeOffer declares its
        // parameters.
        if (getNativeOffer(offerId, unitId) == null) {
            insert(pOfferNative)
        } else {
            update(pOfferNative, { arrayOf(offerId, unitId) })
        }
    }



    fun getAllNative(): List<OfferNative> {
        return select(OfferNative::class.java)
    }

    fun getNativeOffer(@ColumnArg("offer_id") pOfferId: String,@ColumnArg("unit_id") pUnitId: String): OfferNative? {
        val data = select(OfferNative::class.java,{
            arrayOf(pOfferId,pUnitId)
        }, limit = 1)
        return  if(data.isNotEmpty()) data[0] else null
    }

    /**
     * Filters unit_id with "=", orders by cache_time descending, and turns an empty result into
     * null, so callers must handle null instead of an empty list.
     */
    fun getNativeByUnitId(@ColumnArg("unit_id") pUnitId: String): List<OfferNative>?= select(OfferNative::class.java,{
            arrayOf(pUnitId)
        }, { arrayOf("=") }, "cache_time DESC").run {
            if(isNullOrEmpty()) null else this
        }


    fun deleteNative(@ColumnArg("unique_id") pUniqueId: String): Boolean {
        // True only when the delete count is above zero, so an unknown unique id yields false.
        return   delete(OfferNative::class.java,{ arrayOf(pUniqueId) })>0
    }

    }
