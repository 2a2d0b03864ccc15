package db.annotation

/** Names the column a DAO method parameter is matched against in a where clause. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ColumnArg(val name: String)
