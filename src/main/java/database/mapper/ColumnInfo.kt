package database.mapper

import java.lang.reflect.Field

/**
 * One column of an entity table: its name, the field it maps and its key flags.
 */
class ColumnInfo(
    val name: String,
    val field: Field,
    val primaryKey: Boolean,
    val autoGenerate: Boolean,
    val nullable: Boolean = true
) {
    /**
     * These only alias the constructor values. nullable has no alias and defaults to true.
     */
    val columnName: String get() = name
    val isPrimaryKey: Boolean get() = primaryKey
    val isAutoGenerate: Boolean get() = autoGenerate
}
