/*
 * Holds a database helper that init creates from a Context, so getDatabase and getProxyOpenHelper
 * fail before init runs.
 */
package db.orm

import android.content.Context

abstract class AppDatabase {
    private lateinit var proxyOpenHelper: DatabaseContract

    fun getProxyOpenHelper(): DatabaseContract {
        return proxyOpenHelper
    }

    fun getDatabase(): DatabaseWrapper {
        return proxyOpenHelper.getDatabase()
    }

    fun init(context: Context) {
        proxyOpenHelper = EntityDatabaseManager(context, this)
    }

}
