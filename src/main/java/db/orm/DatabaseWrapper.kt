/*
 * Wraps a SQLiteOpenHelper and forwards insert, update, delete, query and raw SQL calls to the
 * writable database it holds. openDatabase must run before any other method, because every method
 * reads the lateinit field and would throw before it is set. After that, the data methods reopen
 * through the helper when they find the held database closed. Transaction, close and isOpen calls
 * go straight to the current database without that check.
 */
package db.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseWrapper(
    private val openHelper: SQLiteOpenHelper
) {

    /**
     * Set by openDatabase; the data methods replace it with a fresh writable database whenever
     * they find it closed.
     */
    private lateinit var database: SQLiteDatabase

    fun insert(table: String, nullColumnHack: String?, values: ContentValues?): Long {

        if (!database.isOpen) {
            database = openDatabase()
        }

        return database.insert(table, nullColumnHack, values)
    }

    fun close() {
        database.close()
    }

    fun openDatabase(): SQLiteDatabase {
        database = openHelper.writableDatabase
        return database
    }

    fun endTransaction() {
        database.endTransaction()
    }

    fun isOpen(): Boolean {
        return database.isOpen
    }

    fun update(
        table: String,
        values: ContentValues,
        whereClause: String,
        whereArgs: Array<String?>
    ): Int {
        if (!database.isOpen) {
            database = openDatabase()
        }
        return database.update(table, values, whereClause, whereArgs)
    }

    fun delete(table: String, whereClause: String, whereArgs: Array<String?>): Int {
        if (!database.isOpen) {
            database = openDatabase()
        }

        return database.delete(table, whereClause, whereArgs)
    }

    /**
     * Columns, groupBy and having are passed as null, so every column of every matching row is
     * returned; the Cursor is not closed here.
     */
    fun query(
        table: String,
        whereClause: String?,
        whereArgs: Array<String?>?,
        orderBy: String?,
        limit: String?
    ): Cursor {
        if (!database.isOpen) {
            database = openDatabase()
        }
        return database.query(
            table,
            null,
            whereClause,
            whereArgs,
            null,
            null,
            orderBy,
            limit
        )
    }

    fun execSql(sql: String, bindArgs: Array<Any>) {
        if (!database.isOpen) {
            database = openDatabase()
        }
        database.execSQL(sql, bindArgs)
    }

    fun beginTransaction() {
        database.beginTransaction()
    }

}
