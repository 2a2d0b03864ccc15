/*
 * Caches interstitial offers keyed by unit id and offer id, using the inherited select, insert,
 * update and delete calls, with each key passed as a lambda returning its values.
 * cacheInterstitial first looks the offer up with getByOffer, then updates the existing row or
 * inserts a new one. Lookups use limit 1 and return the first row or null.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.OfferInterstitial

class InterstitialDao(db: AppDatabase) : BaseDao(db) {

    fun getByOffer(
        offer: OfferInterstitial,
        @ColumnArg("unit_id") unitId: String = offer.unitId,
        @ColumnArg("offer_id") offerId: String = offer.offerId
    ): OfferInterstitial? {
        // With limit 1 a match gives a one-element list and no match an empty one, which the
        // return below turns into null.
        var list = select(OfferInterstitial::class.java, {
            arrayOf(unitId, offerId)
        }, limit = 1)
        return  if(list.isNotEmpty()) list[0] else null

    }

    fun cacheInterstitial(inter: OfferInterstitial, @ColumnArg("unit_id") unitId: String = inter.unitId, @ColumnArg(
        "offer_id") offerId: String = inter.offerId) {

        // A row already found for this offer is updated in place with the unitId and offerId key,
        // so repeated caching of the same pair does not insert twice.
        if (getByOffer(inter)!=null){
            update(inter,{
                arrayOf(unitId, offerId)
            })
        }else{
            insert(inter)
        }


    }

    fun removeCache(@ColumnArg("unit_id") unitId: String, @ColumnArg(
        "offer_id") offerId: String) {
        delete(OfferInterstitial::class.java,{
            arrayOf(unitId,offerId)
        })
    }

    fun getInterstitialByUnitId(@ColumnArg("unit_id") unitId: String?):  OfferInterstitial? {
        // A null unit id returns null at once, without running a query.
        unitId ?:return null
        val list = select(OfferInterstitial::class.java,{
            arrayOf(unitId)
        }, limit = 1)
        return if(list.isNotEmpty())list[0] else null

    }

}
