/*
 * Resolves unit settings through the table DAO, which is fetched from CacheDatabase on each access
 * rather than kept. findSetting looks up a unit by id and may return null. Each per-type getter
 * reads the default row for its key and declares a non-null result.
 */
package app.offer.repository

import app.cache2.CacheDatabase
import offer.SettingEntity
import app.cache.dao.SettingDao as SettingTableDao

/**
 * Unit settings as the SDK init stored them; each ad type has a default row under its own key.
 */
object SettingDao {

    /**
     * Keys of the default rows, one per ad type, passed to getSettingByDefault.
     */
    const val DEFAULT_RV = "default_rv"
    const val DEFAULT_IT = "default_it"
    const val DEFAULT_IS = "default_is"
    const val DEFAULT_MREC = "default_mrec"
    const val DEFAULT_SPLASH = "default_splash"
    const val DEFAULT_INTERACTION = "default_interaction"
    const val DEFAULT_BANNER = "default_banner"

    private val dao: SettingTableDao
        get() = CacheDatabase.database.settingDao()

    fun findSetting(unitId: String): SettingEntity? = dao.getSettingByUnitId(unitId)

    fun getRvAdSetting(): SettingEntity = dao.getSettingByDefault(DEFAULT_RV)

    fun getItAdSetting(): SettingEntity = dao.getSettingByDefault(DEFAULT_IT)

    fun getIsAdSetting(): SettingEntity = dao.getSettingByDefault(DEFAULT_IS)

    fun getMrecAdSetting(): SettingEntity = dao.getSettingByDefault(DEFAULT_MREC)

    fun getSplashAdSetting(): SettingEntity = dao.getSettingByDefault(DEFAULT_SPLASH)

    fun getInteractionAdSetting(): SettingEntity = dao.getSettingByDefault(DEFAULT_INTERACTION)

    fun getBannerAdSetting(): SettingEntity = dao.getSettingByDefault(DEFAULT_BANNER)
}
