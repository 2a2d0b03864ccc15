package app.reflect;

import compat.VersionHelper;

import java.lang.reflect.AccessibleObject;

public abstract class AccessibleOverrider
{
    private static final AccessibleOverrider instance;

    public abstract void makeAccessible(AccessibleObject ao);

    static
    {
        instance = VersionHelper.getSdkVersion() < 9 ? new DirectAccessor() : new FieldFlagAccessor();
    }

    public static AccessibleOverrider getInstance()
    {
        return instance;
    }
}
