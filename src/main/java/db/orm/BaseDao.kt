/*
 * Turns entity objects and DAO calls into SQL on the database held by an AppDatabase. Insert and
 * update read column values from entity fields and pass them as ContentValues, and select maps the
 * cursor back to entities. In where clauses, the whereEqual lambda supplies the values. Their
 * column names come from ColumnArg annotations on the subclass method that called in, which is
 * found by stack trace and reflection.
 */
package db.orm

import android.content.ContentValues
import android.text.TextUtils
import db.annotation.ColumnArg
import database.mapper.CursorMapper
import database.mapper.WhereClauseBuilder
import database.mapper.toSqlValue
import java.lang.reflect.Method
import java.util.regex.Pattern

abstract class BaseDao(private val __db: AppDatabase) {
    /**
     * Placeholders in the SQL from block are bound to params in order of first appearance, e.g.
     * "DELETE FROM t WHERE a={x} AND b='{y}'" with params (1, "z") runs "DELETE FROM t WHERE a=?
     * AND b=?" with args [1, "z"].
     */
    fun execute(vararg params: Any, block: () -> String) {
        val args = ArrayList<Any>()
        val sql = formatSql(block(), args, *params)
        __db.getDatabase().execSql(sql, args.toTypedArray())
    }

    fun <T> insert(entity: T): Long {
        val map = getValues(entity, false)
        val cv = toContentValues(map)
        val tableName = __db.getProxyOpenHelper().getTableName(entity!!::class.java)
        return __db.getDatabase().insert(tableName, null, cv)
    }

    /**
     * A where clause is required: without whereEqual the clause stays empty and this throws
     * NullPointerException instead of deleting every row; whereStr, if given, goes to the clause
     * builder with the resolved column names.
     */
    fun <T> delete(clazz: Class<T>, whereEqual: (() -> Array<Any>)? = null, whereStr: (() -> Array<String>)? = null): Int {
        val tableName = __db.getProxyOpenHelper().getTableName(clazz)
        val builder = WhereClauseBuilder(__db)
        var whereClause: String? = null
        val whereArgs = whereEqual?.invoke()
        val strings = if (whereArgs != null) {
            // The calling DAO method carries the ColumnArg annotations for the where arguments.
            val callMethodName = callerMethodName()
            val resolved = resolveWhereArgs(findMethodName(callMethodName), whereArgs)
            // A null first slot means the caller was not found on the subclass or none of its
            // parameters carries ColumnArg.
            if (resolved == null || resolved[0] == null) {
                throw NullPointerException("Delete has no found Parameter Annotation with arguments")
            }
            resolved
        } else {
            null
        }
        if (strings != null) {
            whereClause = builder.buildWhereClauseFromStrings(strings, whereStr?.invoke())
        }
        if (TextUtils.isEmpty(whereClause)) {
            throw NullPointerException("Delete where clause is empty.")
        }
        val args = if (whereArgs != null) builder.toStringArgs(whereArgs) else emptyArray()
        if (args.isEmpty()) {
            throw NullPointerException("Delete where args is empty.")
        }
        return __db.getDatabase().delete(tableName, whereClause!!, args)
    }

    fun <T> update(entity: T, whereEqual: (() -> Array<Any>)? = null, whereStr: (() -> Array<String>)? = null): Int {
        val tableName = __db.getProxyOpenHelper().getTableName(entity!!::class.java)
        val map = getValues(entity, false)
        val cv = toContentValues(map)
        val builder = WhereClauseBuilder(__db)
        var whereClause: String? = null
        val whereArgs = whereEqual?.invoke()
        val strings = if (whereArgs != null) {
            // The calling DAO method carries the ColumnArg annotations for the where arguments.
            val callMethodName = callerMethodName()
            val resolved = resolveWhereArgs(findMethodName(callMethodName), whereArgs)
            if (resolved == null || resolved[0] == null) {
                throw NullPointerException("Update has no found Parameter Annotation with arguments")
            }
            resolved
        } else {
            null
        }
        if (strings != null) {
            whereClause = builder.buildWhereClauseFromStrings(strings, whereStr?.invoke())
        }
        if (TextUtils.isEmpty(whereClause)) {
            throw NullPointerException("Update where clause is empty.")
        }
        val args = if (whereArgs != null) builder.toStringArgs(whereArgs) else emptyArray()
        if (args.isEmpty()) {
            throw NullPointerException("Update where args is empty.")
        }

        return __db.getDatabase().update(tableName, cv, whereClause!!, args)
    }

    /**
     * Here the where clause is optional: without whereEqual all rows are queried. An empty orderBy
     * is sent as null, and limit is sent as its decimal string.
     */
    fun <T> select(
            clazz: Class<T>,
            whereEqual: (() -> Array<Any>)? = null,
            whereStr: (() -> Array<String>)? = null,
            orderBy: String? = null,
            limit: Int? = null
    ): MutableList<T> {
        val tableName = __db.getProxyOpenHelper().getTableName(clazz)
        val builder = WhereClauseBuilder(__db)
        val whereArgs = whereEqual?.invoke()
        val strings = if (whereArgs != null) {
            // The calling DAO method carries the ColumnArg annotations for the where arguments.
            val callMethodName = callerMethodName()
            val resolved = resolveWhereArgs(findMethodName(callMethodName), whereArgs)
            if (resolved == null || resolved[0] == null) {
                throw NullPointerException("Select has no found Parameter Annotation with arguments")
            }
            resolved
        } else {
            null
        }
        val whereClause = if (strings != null) {
            builder.buildWhereClauseFromStrings(strings, whereStr?.invoke())
        } else {
            null
        }
        val args = if (whereArgs != null) builder.toStringArgs(whereArgs) else null

        val cursor = __db.getDatabase().query(
                tableName,
                if (TextUtils.isEmpty(whereClause)) null else whereClause,
                args,
                if (TextUtils.isEmpty(orderBy)) null else orderBy,
                limit?.toString()
        )
        return CursorMapper<T>(__db).mapCursorToList(cursor, clazz)
    }

    private fun <T> getValues(entity: T, autoGenerateInsert: Boolean = true): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        val tableName = __db.getProxyOpenHelper().getTableName(entity!!::class.java)
        for (column in __db.getProxyOpenHelper().getColumns(tableName)) {
            val columnName = column.columnName
            val field = column.field
            // Auto-generated primary keys are left out unless explicitly requested.
            if (!autoGenerateInsert && column.isAutoGenerate && column.isPrimaryKey) {
                continue
            }
            // Null values are kept and become putNull later, so update can clear a column.
            map[columnName] = field.get(entity)
        }
        return map
    }

    private fun toContentValues(map: Map<String, Any?>): ContentValues {
        val values = ContentValues()
        for ((key, value) in map) {
            // Only String, Long, Double, Int, Boolean and ByteArray are accepted; a Float, Short
            // or any other type throws IllegalArgumentException.
            when (value) {
                is String -> values.put(key, value)
                is Long -> values.put(key, value)
                is Double -> values.put(key, value)
                is Int -> values.put(key, value)
                is Boolean -> values.put(key, value)
                is ByteArray -> values.put(key, value)
                null -> values.putNull(key)
                else -> throw IllegalArgumentException("Not support special argument $value.")
            }
        }
        return values
    }

    // Each {name} or '{name}' becomes a bound "?"; a name used again binds its first value again.
    private fun formatSql(sql: String, args: MutableList<Any>, vararg params: Any): String {
        val formatSql = StringBuilder()
        val values = HashMap<String, Any>()
        // Group 1 matches a quoted placeholder so its quotes are replaced along with it, and group
        // 2 a bare one; both yield the braced name, so '{a}' and {a} share one value.
        val matcher = Pattern.compile("'(\\{[^}]*\\})'|(\\{[^}]*\\})").matcher(sql)
        var index = 0
        var last = 0
        while (matcher.find()) {
            val group = matcher.group(1) ?: matcher.group(2)
            formatSql.append(sql, last, matcher.start())
            // A param is consumed only for a name not seen before; more distinct names than params
            // throws ArrayIndexOutOfBoundsException.
            args.add(values.getOrPut(group) { params[index++].also { toSqlValue(it) } })
            formatSql.append("?")
            last = matcher.end()
        }
        formatSql.append(sql, last, sql.length)
        return formatSql.toString()
    }

    /**
     * Returns the ColumnArg column names of the method's parameters, one slot per where argument.
     */
    private fun resolveWhereArgs(method: Method?, whereArgs: Array<Any>?): Array<String?>? {
        var strings: Array<String?>? = null
        if (whereArgs != null)
            strings = arrayOfNulls(whereArgs.size)
        val parameterAnnotationsArray = method?.parameterAnnotations
        if (strings != null && parameterAnnotationsArray != null) {
            var index = 0
            // Parameters are walked in declaration order, taking the first ColumnArg of each;
            // unannotated ones use no slot, e.g. (@ColumnArg("id") id, flag, @ColumnArg("name")
            // name) gives ["id", "name"].
            for (array in parameterAnnotationsArray) {
                for (item in array) {
                    if (item is ColumnArg) {
                        strings[index++] = item.name
                        break
                    }
                }
            }
        }
        return strings
    }

    // The DAO method that called into BaseDao: the first frame outside it (select$default and the like are inside).
    private fun callerMethodName(): String {
        // Frames run from here outward, so the first frame outside BaseDao is the DAO method; if
        // every frame is in BaseDao, first throws NoSuchElementException.
        return Throwable().stackTrace.first { it.className != BaseDao::class.java.name }.methodName
    }

    private fun findMethodName(name: String): Method? {
        // declaredMethods lists only the runtime subclass's own methods, not inherited ones, and
        // overloads share a name, so whichever one reflection lists first is used.
        val methods = this::class.java.declaredMethods
        for (method in methods) {
            if (method.name == name) {
                return method
            }
        }
        return null
    }
}
