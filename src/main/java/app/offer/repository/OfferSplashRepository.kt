/*
 * Wraps SplashDao for splash offers: a single write through addOrUpdateOffer, a delete by offerId
 * and unitId, and two lookups that both pass a SettingEntity with the unit id.
 */
package app.offer.repository

import app.cache.dao.SplashDao
import app.cache2.CacheDatabase
import offer.OfferSplash
import offer.SettingEntity

internal object OfferSplashRepository {

    private val offerSplashDao: SplashDao =
        CacheDatabase.database.splashDao()

    fun insertSplash(offerSplash: OfferSplash) {
        offerSplashDao.addOrUpdateOffer(offerSplash)
    }

    fun getSplash(setting: SettingEntity, unitId: String): OfferSplash? {
        return offerSplashDao.getShowOfferByUnitId(setting, unitId)
    }

    fun deleteSplash(offerId: String, unitId: String) {
        offerSplashDao.deleteOfferByOfferId(offerId, unitId)
    }

    /**
     * Calls a different DAO query from getSplash, with the same arguments.
     */
    fun findSplash(setting: SettingEntity, unitId: String): OfferSplash? {
        return offerSplashDao.getEffectiveOfferByUnitId(setting, unitId)
    }

}
