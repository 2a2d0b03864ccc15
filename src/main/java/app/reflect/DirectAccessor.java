/*
 * Makes a member accessible with the standard setAccessible(true) call, the choice used before
 * Java 9.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

final class DirectAccessor extends AccessibleOverrider
{
    @Override
    public void makeAccessible(AccessibleObject ao)
    {
        ao.setAccessible(true);
    }
}
