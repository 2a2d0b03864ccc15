package db.orm

import android.content.Context

object Orm {

    /**
     * Makes a database class through its no-arg constructor and opens it on the application context.
     */
    class DatabaseBuilder(private val context: Context) {
        fun <T : AppDatabase> build(clazz: Class<T>): T {
            // The class needs a no-arg constructor; without one, this throws
            // NoSuchMethodException.
            val database = clazz.getDeclaredConstructor().newInstance()
            database.init(context.applicationContext)
            return database
        }
    }
}
