/*
 * Declares the SDK's cache database file, its schema version and the ten entity tables, and hands
 * out a DAO for each table. Every DAO is bound to one shared database object. That single instance
 * is built on first use of the companion from the SDK container's context. Callers reach it
 * through instance or database, which return the same object.
 */
package app.cache2

import app.cache.dao.BannerDao
import app.cache.dao.FlowIconDao
import app.cache.dao.IcaDao
import app.cache.dao.InterstitialDao
import app.cache.dao.NativeDao
import app.cache.dao.NativeIconDao
import app.cache.dao.RewardVideoDao
import app.cache.dao.SettingDao
import app.cache.dao.SplashDao
import app.cache.dao.TemplateDao
import com.alrebex.RadSdkContainer
import db.annotation.Database
import db.orm.AppDatabase
import db.orm.Orm
import offer.OfferBanner
import offer.OfferFlowIcon
import offer.OfferICA
import offer.OfferInterstitial
import offer.OfferNative
import offer.OfferNativeIcon
import offer.OfferSplash
import offer.RewardVideoEntity
import offer.SettingEntity
import offer.TemplateEntity

@Database(
        name = "rxsdk.db",
        version = 4,
        entities = [
                SettingEntity::class,
                RewardVideoEntity::class,
                OfferBanner::class,
                OfferSplash::class,
                OfferICA::class,
                OfferInterstitial::class,
                OfferNative::class,
                OfferFlowIcon::class,
                OfferNativeIcon::class,
                TemplateEntity::class
        ]
)
class CacheDatabase : AppDatabase() {

    /**
     * Each accessor builds a new DAO on every call, and all of them are backed by this same
     * database.
     */
    fun settingDao() = SettingDao(this)

    fun rewardVideoDao() = RewardVideoDao(this)

    fun bannerDao() = BannerDao(this)

    fun splashDao() = SplashDao(this)

    fun nativeDao() = NativeDao(this)

    fun nativeIconDao() = NativeIconDao(this)

    fun flowIconDao() = FlowIconDao(this)

    fun icaDao() = IcaDao(this)

    fun interstitialDao() = InterstitialDao(this)

    fun templateDao() = TemplateDao(this)

    companion object {
        //single instance
        val instance: CacheDatabase = InstanceHolder.instance

        val database: CacheDatabase
            get() = instance
    }

    private object InstanceHolder {

        /**
         * Reads the context from RadSdkContainer when it is built, so that container must already
         * hold one before CacheDatabase.instance is first read.
         */
        val instance = Orm.DatabaseBuilder(RadSdkContainer.getInstance().context)
                .build(CacheDatabase::class.java)


    }
}
