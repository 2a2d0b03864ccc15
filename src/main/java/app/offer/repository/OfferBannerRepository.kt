/*
 * Forwards banner offer reads and writes to the BannerDao taken from CacheDatabase.database when
 * this object is first used; it holds no state beyond that DAO.
 */
package app.offer.repository

import app.cache.dao.BannerDao
import app.cache2.CacheDatabase
import offer.OfferBanner

object OfferBannerRepository {

    private val mBannerDao: BannerDao =
        CacheDatabase.database.bannerDao()

    /**
     * True only when the same offerId and unitId lookup that getBanner uses returns a row.
     */
    fun hasBanner(pOfferId: String, pUnitId: String): Boolean {
        return mBannerDao.getBannerOffer(pOfferId, pUnitId) != null
    }

    fun getBanner(pOfferId: String, pUnitId: String): OfferBanner? {
        return mBannerDao.getBannerOffer(pOfferId, pUnitId)
    }

    fun getAllBanners(): List<OfferBanner> {
        return mBannerDao.getAllBanner()
    }

    fun getBannerByUnitId(pUnitId: String): OfferBanner? {
        return mBannerDao.getBannerByUnitId(pUnitId)
    }

    fun insertBanner(pOfferBanner: OfferBanner) {
        mBannerDao.updateOrAddBanner(pOfferBanner)
    }

}
