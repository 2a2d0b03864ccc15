package app.bridge2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import app.bridge.SdkFacade;
import start.StartApp;

/** Device jobs as the JS game calls GameBridge: vibration, store and web pages, installed check, the notice dialog. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeDeviceTest {
    @Test
    public void vibrationStoreWebPageAndInstalledCheck() throws Exception {
        Activity activity = StartApp.launch();
        GameBridge.init("true");
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        GameBridge.vibrateOneShot(40, 128);
        ShadowLooper.idleMainLooper();
        assertTrue(vibrator.isVibrating());
        assertEquals(40, vibrator.getMilliseconds());
        GameBridge.vibrateWaveform("10, 20,30", -1);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new long[]{10, 20, 30}, vibrator.getPattern());
        GameBridge.vibrateCancel();
        ShadowLooper.idleMainLooper();
        assertTrue(vibrator.isCancelled());

        GameBridge.openAppInPlay("com.example.other");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example.other"));
        GameBridge.openWebPage("https://example.test/news");
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.test/news", shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(GameBridge.checkAppInstalled(activity.getPackageName()));
        assertFalse(GameBridge.checkAppInstalled("com.example.absent"));
    }

    @Test
    public void noticeDialogOpensTheDeepLinkAndStaysAwayOnceCancelled() throws Exception {
        Activity activity = StartApp.launch();
        GameBridge.init("true");
        SdkFacade.getInstance().showDialog("A new version is out", false, "blocks://update", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is out", shadowOf(dialog).getMessage().toString());
        // the button labels are hidden strings (DialogHelper.java:78,85), so AlertDialog hides the buttons;
        // the positive one is pressed as a labelled one would be
        View open = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertNotEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("blocks://update", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.cancel(); // not forced: the player's cancel keeps the notice away
        ShadowLooper.idleMainLooper();
        SdkFacade.getInstance().showDialog("again", false, null, null);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(dialog.isShowing());
    }
}
