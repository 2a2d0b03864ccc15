/*
 * Turns values and field types into SQL text, and gathers a class's fields together with those of
 * its superclasses.
 */
package database.mapper

import java.lang.reflect.Field

fun toSqlValue(param: Any): String {
    // Strings and numbers become plain toString text, so 2.5 gives 2.5; any other type throws.
    return when (param) {
        is String, is Long, is Double, is Int -> param.toString()
        else -> throw IllegalArgumentException("Not support special argument $param.")
    }
}

fun columnSqlType(columnField: Field): String {
    val fieldType = columnField.type
    // Only primitive types match, so a boxed Integer field reaches the else branch and throws.
    return when {
        fieldType == String::class.java -> "TEXT"
        fieldType == Int::class.javaPrimitiveType -> "INTEGER"
        fieldType == Long::class.javaPrimitiveType -> "BIGINT"
        fieldType == Double::class.javaPrimitiveType -> "DOUBLE"
        fieldType == ByteArray::class.java -> "BLOB"
        else -> throw IllegalAccessException("Not support db column type.")
    }
}

fun Class<*>.getAllDeclaredFields(): List<Field> {
    val fields = mutableListOf<Field>()
    // The class's own fields come first, then each superclass's fields up to Object.
    fields.addAll(this.declaredFields)
    var superclass: Class<*>? = this.superclass
    while (superclass != null) {
        fields.addAll(superclass.declaredFields)
        superclass = superclass.superclass
    }
    return fields
}
