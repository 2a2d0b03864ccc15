/*
 * Reads and writes SettingEntity rows keyed by unit_id through the BaseDao helpers. Saving looks
 * up the unit_id first and then chooses between insert and update.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.SettingEntity

class SettingDao(db: AppDatabase) : BaseDao(db) {

    /**
     * 更新或新增配置信息
     * */
    fun updateOrAddSetting(
        setting: SettingEntity,
        @ColumnArg("unit_id") unitId: String = setting.unitId
    ) {
        // A missing row leads to an insert; any match leads to an update filtered by the same
        // unit_id value.
        if (this.getSettingByUnitId(unitId) == null) {
            this.insert(setting)
        } else {
            this.update(setting, { arrayOf(unitId) })
        }
    }

    /**
     * 获取所有配置
     * */
    fun getSettingAll(): List<SettingEntity> {
        return this.select(SettingEntity::class.java)
    }

    /**
     * 根据广告单元ID获取配置
     * */
    fun getSettingByUnitId(@ColumnArg("unit_id") unitId: String): SettingEntity? {
        return this.select(SettingEntity::class.java, { arrayOf(unitId) }, limit = 1)
            .run { if (isNotEmpty()) this[0] else null }
    }

    /**
     * 根据默认广告类型获取配置
     * */
    fun getSettingByDefault(@ColumnArg("unit_id") defaultAdType: String): SettingEntity {
        var setting = this.select(
            SettingEntity::class.java,
            { arrayOf(defaultAdType) }).run { if (isNotEmpty()) this[0] else null }
        // When nothing matches, this returns a new SettingEntity whose only set value is the given
        // unitId, so callers never receive null; that entity is not saved.
        if (setting == null) {
            setting = SettingEntity()
            setting.unitId = defaultAdType
        }
        return setting
    }
}
