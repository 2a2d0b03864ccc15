/*
 * Chooses once, in a static initializer, how reflected members are made accessible: plain
 * setAccessible before Java 9, otherwise FieldFlagAccessor; getInstance returns that shared
 * choice.
 */
package app.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class AccessibleOverrider
{
    private static final AccessibleOverrider instance;

    public abstract void makeAccessible(AccessibleObject ao);

    static
    {
        instance = JavaVersion.getMajorJavaVersion() < 9 ? new DirectAccessor() : new FieldFlagAccessor();
    }

    public static AccessibleOverrider getInstance()
    {
        return instance;
    }
}
