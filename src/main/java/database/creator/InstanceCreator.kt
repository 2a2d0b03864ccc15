package database.creator

/**
 * Allocates an object without running a constructor, for entities that have no no-arg one.
 */
class InstanceCreator private constructor() {

    private val unsafe: Any
    private val allocateInstance: java.lang.reflect.Method

    init {
        val unsafeClass = Class.forName("sun.misc.Unsafe")
        val field = unsafeClass.getDeclaredField("theUnsafe")
        field.isAccessible = true
        // theUnsafe is a static field, so get takes a null receiver.
        unsafe = field.get(null)
        allocateInstance = unsafeClass.getMethod("allocateInstance", Class::class.java)
    }

    /**
     * No constructor or initializer runs, so fields keep zero or null defaults, even Kotlin
     * non-null ones.
     */
    fun allocate(clazz: Class<*>): Any = allocateInstance.invoke(unsafe, clazz)

    companion object {
        // Lazy, so the reflective lookups run on first use, and a failure throws there.
        val instance: InstanceCreator by lazy { InstanceCreator() }
    }
}
