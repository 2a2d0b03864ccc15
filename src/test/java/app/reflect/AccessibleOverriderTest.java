/*
 * Checks that AccessibleOverrider.makeAccessible lifts Java access checks on a private field in
 * place. The same Field object that first reports it cannot access Holder can then read the
 * field's value by reflection.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibleOverriderTest {
    @Test
    public void privateFieldBecomesReadable() throws Exception {
        Holder holder = new Holder();
        Field field = Holder.class.getDeclaredField("secret");
        assertFalse(field.canAccess(holder));

        AccessibleOverrider.getInstance().makeAccessible(field);

        assertTrue(field.canAccess(holder));
        assertEquals("kept", field.get(holder));
    }
}

/**
 * Package-private target with one private field, so access is denied until the overrider acts.
 */
class Holder {
    private final String secret = "kept";
}
