/*
 * Builds WHERE clauses with ? placeholders from fields or column names plus optional operators,
 * and turns argument values into the string array those placeholders take.
 */
package database.mapper

import android.text.TextUtils
import db.orm.AppDatabase
import java.lang.reflect.Field

class WhereClauseBuilder(private val database: AppDatabase) {

    /**
     * 构造where子句
     *
     * @param whereClauseFields 子句对应的字段
     * @param whereConditions   子句符号等，例如>，<，=等
     * @param tableName         表名
     */
    fun buildWhereClause(whereClauseFields: Array<Field>, whereConditions: Array<String>?, tableName: String): String {
        val columns = database.getProxyOpenHelper().getColumns(tableName)
        // A non-null conditions array must match the field count, so an empty one passes only when
        // there are no fields.
        if (whereConditions != null && whereConditions.size != whereClauseFields.size) {
            throw IllegalArgumentException("Condition is not empty, but clause's size != condition's size.")
        }
        var clause = ""
        for (i in 0 until whereClauseFields.size) {
            // Terms are joined with AND and default to =; fields [age, name] with [">", "="] give
            // age>? AND name=?.
            clause += (if (TextUtils.isEmpty(clause)) "" else " AND ") +
                    columnNameOf(whereClauseFields[i], columns) + (if (whereConditions == null ||
                    whereConditions.isEmpty()) "=" else whereConditions[i]) + "?"
        }
        return clause
    }

    /**
     * 以字段名字符串构造where子句
     */
    fun buildWhereClauseFromStrings(whereClauseString: Array<String?>, whereConditions: Array<String>?): String {
        if (whereConditions != null && whereConditions.size != whereClauseString.size) {
            throw IllegalArgumentException("Condition is not empty, but clause's size != condition's size.")
        }
        var clause = ""
        for (i in 0 until whereClauseString.size) {
            // Names are used as given, with no lookup against the table's columns.
            clause += (if (TextUtils.isEmpty(clause)) "" else " AND ") + whereClauseString[i] + (if (whereConditions == null ||
                    whereConditions.isEmpty()) "=" else whereConditions[i]) + "?"
        }
        return clause
    }

    fun toStringArgs(whereArgs: Array<Any>): Array<String?> {
        // Values line up with the placeholders in order; an unsupported type makes toSqlValue
        // throw.
        return Array(whereArgs.size) { index ->
            toSqlValue(whereArgs[index])
        }
    }

    private fun columnNameOf(field: Field, columns: List<ColumnInfo>): String {
        var columnName = ""
        for (column in columns) {
            // Matching is by Field equality; with no match the name stays empty and the term
            // starts with the operator.
            if (field == column.field) {
                columnName = column.columnName
                break
            }
        }
        return columnName
    }

}
