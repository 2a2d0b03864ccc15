/*
 * Makes reflected members accessible on Java 9 and later by writing true into a boolean field of
 * AccessibleObject at its memory offset, through an instance loaded by reflection. When that route
 * is unavailable or fails, it falls back to setAccessible(true).
 */
package app.reflect;

import com.google.gson.JsonIOException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import strings.StringDecoder;

final class FieldFlagAccessor extends AccessibleOverrider
{
    private static Class accessorClass;
    /**
     * Loading this also sets the static accessorClass that trySetFlag needs; null when the class
     * or field cannot be reached.
     */
    private final Object accessorInstance = loadAccessorInstance();
    private final Field flagField = getFlagField();

    @Override
    public void makeAccessible(AccessibleObject ao)
    {
        // A SecurityException from the fallback is rethrown as Gson's JsonIOException naming the
        // member.
        if (!trySetFlag(ao))
        {
            try
            {
                ao.setAccessible(true);
                return;
            } catch (SecurityException e)
            {
                throw new JsonIOException(StringDecoder.decode(new byte[]{}, "") + ao + StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
    }

    // Writes the flag field of the given object directly at its offset, via the reflectively loaded instance
    boolean trySetFlag(AccessibleObject ao)
    {
        if (accessorInstance == null || flagField == null) return false;
        try
        {
            Method m = accessorClass.getMethod(StringDecoder.decode(new byte[]{}, ""), Field.class);
            // Asks the loaded instance for the memory offset of flagField, then writes true at
            // that offset inside ao.
            long flagOffset = ((Long) m.invoke(accessorInstance, new Object[]{flagField})).longValue();
            accessorClass.getMethod(StringDecoder.decode(new byte[]{}, ""), new Class[]{Object.class, Long.TYPE, Boolean.TYPE}).invoke(accessorInstance, new Object[]{ao, Long.valueOf(flagOffset), Boolean.valueOf(true)});
            return true;
        } catch (Exception e)
        {
        }
        // Reached when any reflective step throws, so makeAccessible falls back to setAccessible.
        return false;
    }

    private static Object loadAccessorInstance()
    {
        try
        {
            accessorClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Field f = accessorClass.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            // The field holding the instance is opened before it is read; any failure returns null
            // and disables trySetFlag.
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e)
        {
            return null;
        }
    }

    private static Field getFlagField()
    {
        try
        {
            // Null when this runtime's AccessibleObject has no field by that name.
            return AccessibleObject.class.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
        } catch (NoSuchFieldException e)
        {
            return null;
        }
    }
}
