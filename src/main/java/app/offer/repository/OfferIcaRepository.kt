/*
 * Internal singleton that passes offer ICA records, keyed by offer id, straight to the IcaDao;
 * insertIca and replaceIca call different DAO methods, so callers choose between them.
 */
package app.offer.repository

import app.cache.dao.IcaDao
import app.cache2.CacheDatabase
import offer.OfferICA

internal object OfferIcaRepository {

    private val icaDao: IcaDao =
        CacheDatabase.database.icaDao()

    fun insertIca(offerICA: OfferICA) {
        icaDao.addOfferIca(offerICA)
    }

    fun getIca(offerId: String): OfferICA? {
        return icaDao.getOfferIcaByOfferId(offerId)
    }

    fun removeIca(offerId: String) {
        icaDao.deleteOfferIcaByOfferId(offerId)
    }

    fun replaceIca(offerICA: OfferICA) {
        icaDao.updateOfferIcaByOfferId(offerICA)
    }

    fun getAllIca(): List<OfferICA> = icaDao.getAllOfferIca()
}
