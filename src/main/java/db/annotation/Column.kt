package db.annotation

/** Marks a field stored as a column; an empty name means the field name. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(val name: String = "")
