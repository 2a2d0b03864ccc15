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
import offer.NativeEntity
import offer.NativeIconEntity
import offer.OfferBanner
import offer.OfferFlowIcon
import offer.OfferNative
import offer.OfferNativeIcon
import offer.OfferSplash
import offer.RewardVideoEntity
import offer.SettingEntity
import offer.TemplateEntity

/**
 * The version must be raised whenever this entity list or a table layout changes, so the stored
 * database is upgraded rather than read with a stale schema.
 */
@Database(
        name = "rxsdk.db",
        version = 4,
        entities = [
                SettingEntity::class,
                RewardVideoEntity::class,
                OfferBanner::class,
                OfferSplash::class,
                NativeEntity::class,
                NativeIconEntity::class,
                OfferNative::class,
                OfferFlowIcon::class,
                OfferNativeIcon::class,
                TemplateEntity::class
        ]
)
class CacheDatabase : AppDatabase() {

    /**
     * Each getter builds a new DAO bound to this database, so callers should not rely on DAO
     * identity or keep state in one.
     */
    val settingDao: SettingDao
        get() = SettingDao(this)

    val rewardVideoDao: RewardVideoDao
        get() = RewardVideoDao(this)

    val bannerDao: BannerDao
        get() = BannerDao(this)

    val splashDao: SplashDao
        get() = SplashDao(this)

    val nativeDao: NativeDao
        get() = NativeDao(this)

    val nativeIconDao: NativeIconDao
        get() = NativeIconDao(this)

    val flowIconDao: FlowIconDao
        get() = FlowIconDao(this)

    val icaDao : IcaDao
        get() = IcaDao(this)

    val interstitialDao : InterstitialDao
        get() = InterstitialDao(this)

    val templateDao: TemplateDao
        get() = TemplateDao(this)

    companion object {
        //single instance
        val instance: CacheDatabase = InstanceHolder.instance4
    }

    /**
     * The holder object is initialized only on first access to the instance, so the container
     * context must already be set by then.
     */
    private object InstanceHolder {

        /**
         * Built from the application context held by the container, so the single database
         * outlives any one screen.
         */
        val instance4 = Orm.DatabaseBuilder(RadSdkContainer.getInstance().context)
                .build(CacheDatabase::class.java)


    }
}
