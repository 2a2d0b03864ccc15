/*
 * Starts the app through StartApp and checks DeviceAction's calls. getDevice returns UTF-8 JSON
 * describing the device, encoded as Base64 with no line wrapping. The other tests cover loadData,
 * getJSCMD5, showing a toast, and starting a vibration.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DeviceActionTest {

    @Test
    public void getDevice_encodesTheDeviceDescription() throws Exception {
        Activity activity = StartApp.launch();
        // Installs a known signature on the app's package info, so the signature hash in the
        // description is predictable.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};

        // Undoes getDevice's encoding: Base64 with NO_WRAP, then UTF-8, then JSON.
        JSONObject json = new JSONObject(new String(Base64.decode(DeviceAction.getDevice(), Base64.NO_WRAP), StandardCharsets.UTF_8));

        assertEquals(Build.MODEL, json.getString("model"));
        // The resolution is the display metrics' width and height joined by "*".
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "*"
                + activity.getResources().getDisplayMetrics().heightPixels, json.getString("resolution"));
        // The "lang" field carries the default time zone's ID, not a language.
        assertEquals(TimeZone.getDefault().getID(), json.getString("lang"));
        // These values are those of the default test environment's locale.
        assertEquals("en-US", json.getString("langCode"));
        assertEquals("USD", json.getString("currency"));
        assertEquals(0, json.getInt("root"));
        assertEquals("wawa", json.getString("channel"));
        // SHA-1 of the bytes 01 02 03
        assertEquals("7037807198c22a7d2b0807371d763779a84fdfcf", json.getString("pg_sha"));
        // the last value put under the emptied key is getJSCMD5(), which is null here
        assertTrue(json.isNull(""));
    }

    @Test
    public void loadData_givesEmptyTextForTheEmptiedData() throws Exception {
        StartApp.launch();
        assertEquals("", DeviceAction.loadData());
    }

    @Test
    public void getJSCMD5_isNullWithoutAlgorithmNameOrScript() throws Exception {
        StartApp.launch();
        assertNull(DeviceAction.getJSCMD5());
    }

    @Test
    public void toast_showsTheText() throws Exception {
        StartApp.launch();
        DeviceAction.toast("hello");
        // The toast appears only after the main looper runs, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrator_asksForTheDuration() throws Exception {
        Activity activity = StartApp.launch();
        DeviceAction.vibrator(300, 128);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Only the duration, the first argument, is checked.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
