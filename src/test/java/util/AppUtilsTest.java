/*
 * Runs AppUtils' storage helpers under Robolectric against the test application's context. An
 * encrypted string saved under a key loads back decrypted, and an unsaved key gives the caller's
 * default. Files written plain or encrypted read back exactly as written, and a file never written
 * reads as null.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedStringRoundTripsAndAbsentGivesTheDefault() {
        // Passes only while nothing is stored under config yet, so it must come before the save
        // below.
        assertEquals("none", AppUtils.loadDecryptedString(context, "config", "none"));
        AppUtils.saveEncryptedString(context, "config", "{\"a\":1}");
        assertEquals("{\"a\":1}", AppUtils.loadDecryptedString(context, "config", "none"));
        // A second key stays at its default, so a save touches only its own key.
        assertEquals("none", AppUtils.loadDecryptedString(context, "other", "none"));
    }

    @Test
    public void fileRoundTripsPlainAndEncrypted() {
        assertNull(AppUtils.readFile(context, "skus", true));
        AppUtils.writeFile(context, "skus", "[\"a\",\"b\"]", true);
        assertEquals("[\"a\",\"b\"]", AppUtils.readFile(context, "skus", true));
        AppUtils.writeFile(context, "plain", "text", false);
        assertEquals("text", AppUtils.readFile(context, "plain", false));
    }
}
