package db.orm

import android.database.sqlite.SQLiteDatabase
import database.mapper.ColumnInfo

/**
 * What a database's tables are made of and how they are created, dropped and opened.
 */
interface DatabaseContract {
    /**
     * onCreate and onUpgrade take a nullable database, like SQLiteOpenHelper's callbacks.
     */
    fun onCreate(db: SQLiteDatabase?)
    fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
    fun getVersion(): Int
    fun getDatabaseName(): String
    fun getDatabase(): DatabaseWrapper
    fun createTables()
    fun dropTables()
    fun getColumns(tableName: String): MutableList<ColumnInfo>
    fun <T> getTableName(entityClazz: Class<T>): String
}
