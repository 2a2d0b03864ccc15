/*
 * Stores and reads cached OfferBanner rows by an offer id and unit id pair. The upsert calls the
 * single-row lookup to choose between insert and update. The unit-only lookup sorts by cache_time
 * descending, so its first row is the newest.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.OfferBanner

class BannerDao (db: AppDatabase) : BaseDao(db) {


    /**
     * @param pOfferBanner 需要保存或更新的 OfferBanner对象
     */
    fun updateOrAddBanner(pOfferBanner: OfferBanner, @ColumnArg(name = "offer_id") offerId : String = pOfferBanner.offerId,
                          @ColumnArg(name = "unit_id") unitId : String = pOfferBanner.unitId) {

        // The existence check uses the banner's own ids, but the update below matches on the
        // offerId and unitId parameters. These are the same unless a caller passes other values.
        if (getBannerOffer(pOfferBanner.offerId, pOfferBanner.unitId) == null) {
            insert(pOfferBanner)
        } else {
            this.update(pOfferBanner, {
                arrayOf(
                        offerId,
                        unitId
                )
            }, null)
        }
    }


    /**
     * 获得banner表中所有的数据
     */
    fun getAllBanner(): List<OfferBanner> = this.select(OfferBanner::class.java, null, null, null, null)


    /**
     * 通过 [pOfferId], [pUnitId]来获取banner的属性
     * @return 一个OfferBanner的对象
     */
    fun getBannerOffer(@ColumnArg(name = "offer_id") pOfferId: String, @ColumnArg(name = "unit_id") pUnitId: String): OfferBanner? {

        // The trailing 1 caps the query at one row, so the result is that row or null when nothing
        // matches.
        val bannerList = this.select(OfferBanner::class.java, {
            arrayOf(
                    pOfferId,
                    pUnitId
            )
        }, null, null, 1)

        return if (bannerList.isNotEmpty()) bannerList[0] else null

    }

    /**
     * 删除符合条件的OFfer
     * @return true标识删除成功
     */
    fun deleteBanner(@ColumnArg(name = "offer_id") pOfferId: String, @ColumnArg(name = "unit_id") pUnitId: String): Boolean {
        // Returns true only when at least one row was deleted, so a pair with no stored row gives
        // false.
        return this.delete(OfferBanner::class.java, {
            arrayOf(
                    pOfferId,
                    pUnitId
            )
        }, null) > 0
    }


    /**
     * 获取该unitId下最新缓存的banner
     */
    fun getBannerByUnitId(@ColumnArg(name = "unit_id") pUnitId: String): OfferBanner? {
        // With descending cache_time order and no row cap, every banner for the unit is read. The
        // first is the most recently cached one, or the result is null if the unit has none.
        val bannerList = this.select(OfferBanner::class.java, {
            arrayOf(
                    pUnitId
            )
        }, {
            arrayOf(
                    "="
            )
        }, "cache_time DESC", null)
        return if (bannerList.isNotEmpty()) bannerList[0] else null
    }
}
