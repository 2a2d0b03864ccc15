/*
 * Delegates native offer access to NativeDao: deletion takes a unique id, while reads use either
 * unitId alone or offerId with unitId.
 */
package app.offer.repository

import app.cache.dao.NativeDao
import app.cache2.CacheDatabase
import offer.OfferNative

internal object OfferNativeRepository {

    private val mNativeDao: NativeDao =
        CacheDatabase.database.nativeDao()

    fun deleteNative(pUniqueId: String): Boolean {
        return mNativeDao.deleteNative(pUniqueId)
    }

    /**
     * Unlike the other getters, this returns a nullable list, so callers must handle null as well
     * as an empty list.
     */
    fun getNativesByUnitId(pUnitId: String): List<OfferNative>? {
        return mNativeDao.getNativeByUnitId(pUnitId)
    }

    fun getAllNatives(): List<OfferNative> {
        return mNativeDao.getAllNative()
    }

    fun getNative(pOfferId: String, pUnitId: String): OfferNative? {
        return mNativeDao.getNativeOffer(pOfferId, pUnitId)
    }

    fun insertNative(pOfferNative: OfferNative) {
        mNativeDao.updateOrAddNative(pOfferNative)
    }

}
