/*
 * Reads rows of an Android Cursor into objects of a given class by reflection: each row gets a new
 * instance, then every column the proxy open helper lists for the class's table is copied into its
 * field according to the field's type.
 */
package database.mapper

import android.database.Cursor
import database.creator.InstanceCreator
import db.orm.AppDatabase
import java.lang.reflect.InvocationTargetException

class CursorMapper<T>(private val database: AppDatabase) {

    fun mapCursorToList(cursor: Cursor, clazz: Class<T>): MutableList<T> {
        val tableName = database.getProxyOpenHelper().getTableName(clazz)
        val columns = database.getProxyOpenHelper().getColumns(tableName)
        val result = mutableListOf<T>()
        // Mapping starts at the cursor's current position, so only a fresh cursor yields every
        // row.
        while (cursor.moveToNext()) {
            try {
                //创建对象
                var instance = createWithDefaultConstructor(clazz)
                if (instance == null) instance = instantiateUnsafe(clazz)
                // 给对象成员变量赋值
                columns.forEach { col ->
                    val columnIndex = cursor.getColumnIndex(col.columnName)
                    val field = col.field
                    val columnType = field.type
                    // A listed column missing from the result gives -1, and its field keeps its
                    // value from creation.
                    if (columnIndex != -1) {
                        field.isAccessible = true
                        // Only String, primitive double, int and long, and byte array fields are
                        // filled; boxed or other types stay as created.
                        when {
                            columnType == String::class.java -> field[instance] = cursor.getString(columnIndex)
                            columnType == Double::class.javaPrimitiveType -> {
                                field[instance] = cursor.getDouble(columnIndex)
                            }
                            columnType == Int::class.javaPrimitiveType -> field[instance] = cursor.getInt(columnIndex)
                            columnType == Long::class.javaPrimitiveType -> field[instance] = cursor.getLong(columnIndex)
                            columnType == ByteArray::class.java -> field[instance] = cursor.getBlob(columnIndex)
                        }
                    }
                }
                result.add(instance!!)
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        // The cursor is closed here, so callers must not read it afterwards.
        cursor.close()
        return result
    }

    @Suppress("UNCHECKED_CAST")
    fun instantiateUnsafe(clazz: Class<T>): T? {
        return try {
            InstanceCreator.instance.allocate(clazz) as T
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Any Exception, including a missing or failing no-argument constructor, yields null; an
     * AssertionError from an access failure is an Error and still propagates.
     */
    fun createWithDefaultConstructor(clazz: Class<T>): T? {
        try {
            val noArgsConstructor = clazz.getDeclaredConstructor()
            if (!noArgsConstructor.isAccessible) {
                noArgsConstructor.isAccessible = true
            }
            return try {
                noArgsConstructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to invoke $noArgsConstructor with no args", e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException("Failed to invoke $noArgsConstructor with no args",
                        e.targetException)
            } catch (e: IllegalAccessException) {
                throw AssertionError(e)
            }
        } catch (ignore: Exception) {
        }
        return null
    }
}
