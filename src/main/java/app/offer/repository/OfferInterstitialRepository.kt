/*
 * Internal singleton that caches interstitial offers through InterstitialDao and looks them up by
 * unit id.
 */
package app.offer.repository

import app.cache.dao.InterstitialDao
import app.cache2.CacheDatabase
import offer.OfferInterstitial
import offer.OfferVideo

internal object OfferInterstitialRepository {

    private val interDao: InterstitialDao =
        CacheDatabase.database.interstitialDao()

    fun addInterstitial(inter :OfferInterstitial){
        interDao.cacheInterstitial(inter)
    }

    fun getInterstitial(unitId :String?): OfferInterstitial?{
        return interDao.getInterstitialByUnitId(unitId)
    }

    /**
     * Returns null without touching the DAO when offer is null; otherwise it passes the offer's
     * unitId and offerId to removeCache.
     */
    fun updateOffer(offer: OfferVideo?): Unit? {
        return offer?.let {
            interDao.removeCache(it.unitId, it.offerId)
        }
    }

}
