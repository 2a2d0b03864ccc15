/*
 * Forwards native icon offer lookups, inserts and deletions to the NativeIconDao taken from
 * CacheDatabase.database when this singleton is first used; each call is a single delegation.
 */
package app.offer.repository

import app.cache.dao.NativeIconDao
import app.cache2.CacheDatabase
import offer.OfferNativeIcon

internal object OfferNativeIconRepository {

    private val mNativeIconDao: NativeIconDao =
        CacheDatabase.database.nativeIconDao()

    /**
     * Passes the DAO's Boolean result through unchanged; this repository adds no check of its own.
     */
    fun deleteNativeIcon(pOfferId: String, pUnitId: String): Boolean {
        return mNativeIconDao.deleteNativeIcon(pOfferId, pUnitId)
    }

    fun getNativeIcon(pOfferId: String, pUnitId: String): OfferNativeIcon? {
        return mNativeIconDao.getNativeIconOffer(pOfferId, pUnitId)
    }

    fun getAllNativeIcons(): List<OfferNativeIcon> {
        return mNativeIconDao.getAllNativeIcon()
    }

    fun getNativeIconByUnitId(pUnitId: String): OfferNativeIcon? {
        return mNativeIconDao.getNativeIconByUnitId(pUnitId)
    }

    fun insertNativeIcon(pOfferNativeIcon: OfferNativeIcon) {
        mNativeIconDao.updateOrAddNativeIcon(pOfferNativeIcon)
    }

}
