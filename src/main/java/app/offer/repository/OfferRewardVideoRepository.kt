/*
 * Caches reward video offers through RewardVideoDao; writes take any OfferBase, while reads by
 * unit id return a RewardVideoEntity.
 */
package app.offer.repository

import app.cache.dao.RewardVideoDao
import app.cache2.CacheDatabase
import offer.OfferBase
import offer.RewardVideoEntity

internal object OfferRewardVideoRepository {

    private val videoDao: RewardVideoDao =
        CacheDatabase.database.rewardVideoDao()

    fun insertVideo(video: OfferBase) {
        videoDao.cacheRewardVideo(video)
    }

    fun getVideo(unitId: String?): RewardVideoEntity? {
        return videoDao.getRewardVideoByUnitId(unitId)
    }

    /**
     * A null offer skips the DAO and yields null.
     */
    fun updateOffer(offer: OfferBase?): Unit? {
        return offer?.let {
            videoDao.removeCache(it.unitId, it.offerId)
        }
    }

}
