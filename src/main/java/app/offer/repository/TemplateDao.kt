package app.offer.repository

import app.cache2.CacheDatabase
import offer.TemplateEntity
import app.cache.dao.TemplateDao as TemplateTableDao

/**
 * A unit's stored template; a unit without one gets a template never fetched (update time 0).
 */
object TemplateDao {

    private val dao: TemplateTableDao
        get() = CacheDatabase.database.templateDao()

    fun findTemplate(unitId: String): TemplateEntity {
        // Never null: a unit without a stored row gets a fresh entity carrying its unit id, ready
        // for saveTemplate.
        return dao.getTemplateByUnitId(unitId) ?: TemplateEntity().apply { this.unitId = unitId }
    }

    fun saveTemplate(template: TemplateEntity) {
        dao.updateOrAddTemplate(template)
    }
}
