package db.annotation

import kotlin.reflect.KClass

/** Names a database file, its schema version and the entity classes it holds. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Database(val name: String, val version: Int, val entities: Array<KClass<*>>)
