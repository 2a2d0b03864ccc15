package db.annotation

/** Marks a class stored as one table; an empty name means the class name. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Entity(val tableName: String = "")
