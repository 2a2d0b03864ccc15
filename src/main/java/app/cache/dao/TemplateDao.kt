/*
 * Keeps TemplateEntity rows keyed by unit_id, reading the first match. Saving checks for an
 * existing row before choosing insert or update.
 */
package app.cache.dao

import db.annotation.ColumnArg
import db.orm.AppDatabase
import db.orm.BaseDao
import offer.TemplateEntity

class TemplateDao(db: AppDatabase) : BaseDao(db) {

    /**
     * 更新或新增模板
     * */
    fun updateOrAddTemplate(
        template: TemplateEntity,
        @ColumnArg("unit_id") unitId: String = template.unitId
    ) {
        if (this.getTemplateByUnitId(unitId) == null) {
            this.insert(template)
        } else {
            this.update(template, { arrayOf(unitId) })
        }
    }

    /**
     * 根据广告单元ID获取模板
     * */
    fun getTemplateByUnitId(@ColumnArg("unit_id") unitId: String): TemplateEntity? {
        // No limit is set, so all matches for the unit_id are loaded and only the first is kept;
        // an empty result gives null.
        return this.select(TemplateEntity::class.java, { arrayOf(unitId) })
            .run { if (isNotEmpty()) this[0] else null }
    }
}
