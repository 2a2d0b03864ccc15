/*
 * Builds a SQLite schema from annotations: the AppDatabase's @Database annotation lists entity
 * classes, each @Entity class becomes a table and each @Column field becomes a column. The scanned
 * columns are cached per table in a map that createTables, dropTables and getColumns all read. A
 * private SQLiteOpenHelper forwards its create and upgrade callbacks here. Each callback stores
 * the database it receives, then builds the tables, or drops and rebuilds them on an upgrade, so
 * existing rows are lost on any version change.
 */
package db.orm

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import database.mapper.ColumnInfo
import database.mapper.columnSqlType
import database.mapper.getAllDeclaredFields
import db.annotation.Column
import db.annotation.Database
import db.annotation.Entity
import db.annotation.PrimaryKey

internal class EntityDatabaseManager(
    context: Context,
    private val appDatabase: AppDatabase

) : DatabaseContract {

    /**
     * Keyed by table name and filled only by scanEntities during init; two entity classes that
     * resolve to the same name share one column list.
     */
    private val cacheTableColumnMap = mutableMapOf<String, MutableList<ColumnInfo>>()

    private val dbHelper: DatabaseOpenHelper

    private val databaseWrapper: DatabaseWrapper

    /**
     * Assigned only in onCreate or onUpgrade, so dropTables and createTables throw if called
     * before either callback has run, as when the file already exists at the current version.
     */
    private lateinit var sqliteDatabase: SQLiteDatabase

    /**
     * Order matters: entities must be scanned before the helper exists, because openDatabase()
     * below can trigger onCreate, and createTables reads the scanned map.
     */
    init {
        scanEntities()
        dbHelper = DatabaseOpenHelper(proxy = this, context, getDatabaseName(), getVersion())
        databaseWrapper = DatabaseWrapper(dbHelper)
        databaseWrapper.openDatabase()
    }

    private fun getDatabaseAnnotation(): Database? {

        return if (appDatabase.javaClass.isAnnotationPresent(Database::class.java)) {
            appDatabase.javaClass.getAnnotation(Database::class.java)
        } else {
            null
        }
    }

    private fun scanEntities() {
        val annotationDatabase = getDatabaseAnnotation()
        // With no @Database annotation or an empty entities list, nothing is scanned and the map
        // stays empty, so createTables creates no tables.
        val tables = if (annotationDatabase != null) {
            annotationDatabase.entities
        } else {
            null
        }
        if (tables != null && tables.isNotEmpty()) {
            for (table in tables) {
                val jvClass = table.java
                if (jvClass.isAnnotationPresent(Entity::class.java)) {
                    val annotationEntity = jvClass.getAnnotation(Entity::class.java)!!
                    val tableName = if (TextUtils.isEmpty(annotationEntity.tableName)) {
                        jvClass.simpleName
                    } else {
                        annotationEntity.tableName
                    }
                    if (!cacheTableColumnMap.containsKey(tableName)) {
                        cacheTableColumnMap[tableName] = mutableListOf()
                    }
                    // Fields without @Column are skipped, although isAccessible is still set on
                    // each of them.
                    for (field in jvClass.getAllDeclaredFields()) {
                        field.isAccessible = true
                        if (field.isAnnotationPresent(Column::class.java)) {
                            val fieldColumn = field.getAnnotation(Column::class.java)
                            var fieldName: String? = fieldColumn?.name
                            // An empty name falls back to the field name, e.g. a field userId with
                            // @Column(name = "") becomes the column userId.
                            if (TextUtils.isEmpty(fieldName)) {
                                fieldName = field.name
                            }
                            val isPrimary = field.isAnnotationPresent(PrimaryKey::class.java)
                            // Stays false unless the field also carries @PrimaryKey, so
                            // autoGenerate never applies to a non-key column.
                            var autoGenerate = false
                            if (field.isAnnotationPresent(PrimaryKey::class.java)) {
                                autoGenerate = field.getAnnotation(PrimaryKey::class.java)!!.autoGenerate
                            }

                            val columnInfo = ColumnInfo(
                                name = fieldName!!, field = field,
                                primaryKey = isPrimary,
                                autoGenerate = autoGenerate
                            )
                            cacheTableColumnMap[tableName]!!.add(columnInfo)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // A null database throws here before any table is created.
        sqliteDatabase = db!!
        createTables()
    }

    override fun getVersion(): Int {
        // Falls back to version 1 when the class has no @Database annotation.
        return (appDatabase.javaClass.getAnnotation(Database::class.java))?.version ?: 1
    }

    override fun getDatabase(): DatabaseWrapper {
        return databaseWrapper
    }

    override fun dropTables() {
        for (item in cacheTableColumnMap.entries) {
            val tableName = item.key
            sqliteDatabase.execSQL(
                "DROP TABLE IF EXISTS `" + tableName + "`"
            )
        }
    }

    override fun getDatabaseName(): String {
        // Falls back to the AppDatabase subclass's simple name when there is no @Database
        // annotation.
        return (appDatabase.javaClass.getAnnotation(Database::class.java))?.name ?: appDatabase.javaClass.simpleName
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        sqliteDatabase = db!!
        dropTables()
        createTables()
    }

    override fun createTables() {
        for (item in cacheTableColumnMap.entries) {
            val tableName = item.key
            var query = "CREATE TABLE IF NOT EXISTS `$tableName` ("
            val fields = item.value
            // A scanned entity with no @Column fields stops table creation with an exception.
            if (fields.isEmpty()) {
                throw IllegalArgumentException("Can not create has no column table($tableName)")
            }
            for (field in fields) {
                // Each column adds a fragment such as " `id` <type> PRIMARY KEY AUTOINCREMENT NOT
                // NULL,", where the type comes from columnSqlType and NOT NULL is added only for
                // columns whose info is not nullable.
                query += " `" + field.name + "` " + columnSqlType(field.field)
                if (field.primaryKey) {
                    if (field.autoGenerate) {
                        query += " PRIMARY KEY AUTOINCREMENT"
                    } else {
                        query += " PRIMARY KEY"
                    }
                }
                if (!field.nullable) {
                    query += " NOT NULL"
                }
                query += ","
            }
            // drop the trailing comma before closing the column list
            query = query.take(query.length - 1) + " )"

            sqliteDatabase.execSQL(query)
        }
    }

    override fun getColumns(tableName: String): MutableList<ColumnInfo> {
        // An unknown table name yields a new empty list that is not stored in the cache.
        return cacheTableColumnMap[tableName] ?: mutableListOf()
    }

    override fun <T> getTableName(entityClazz: Class<T>): String {
        if (!entityClazz.isAnnotationPresent(Entity::class.java)) {
            // A class without @Entity is rejected with a NullPointerException; otherwise the name
            // resolves the same way as in scanEntities.
            throw NullPointerException("Error transaction with no @Entity in arguments")
        }
        val entity = entityClazz.getAnnotation(Entity::class.java)!!
        return if (TextUtils.isEmpty(entity.tableName)) {
            entityClazz.simpleName
        } else {
            entity.tableName
        }
    }

    /**
     * Holds no logic of its own; both callbacks pass straight through to the manager, which must
     * finish scanning before this helper opens a database.
     */
    private class DatabaseOpenHelper(
        private val proxy: EntityDatabaseManager,
        context: Context, name: String, version: Int
    ) : SQLiteOpenHelper(context, name, null, version) {

        override fun onCreate(database: SQLiteDatabase?) {
            proxy.onCreate(database)
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            proxy.onUpgrade(db, oldVersion, newVersion)
        }
    }
}
