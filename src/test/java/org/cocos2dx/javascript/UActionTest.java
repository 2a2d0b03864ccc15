/*
 * Starts the app through StartApp and checks UAction's device actions: clipboard copy and paste
 * with their toasts, sharing through a chooser, opening a web address or a package's store page,
 * composing mail, launching an installed package, and the review flow. Most tests read back the
 * intent the launched activity started from its shadow. Work that UAction posts to the main looper
 * is run by idling before each check.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppHolder;
import com.bigbangteam.blocks.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class UActionTest {

    @Test
    public void copyThenPaste_clipboardHoldsTheTextAndPasteToastsIt() throws Exception {
        Activity activity = StartApp.launch();
        UAction.copy("code 42");
        // The copy is posted, so the clipboard holds the text only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy Success", ShadowToast.getTextOfLatestToast());

        // Paste shows the clipboard's text as a toast.
        UAction.paste();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code 42", ShadowToast.getTextOfLatestToast());

        clipboard.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse("content://media/image/1")));
        // The clip holds a URI and no text. So the latest toast is still the earlier one.
        UAction.paste(); // not text: no toast
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code 42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void share_startsAChooserForTheText() throws Exception {
        Activity activity = StartApp.launch();
        UAction.share("https://example.test/x", "Play");
        // Share starts for a result, with request code 10.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser's title is fixed at "Blocks", whatever the arguments are.
        assertEquals("Blocks", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text sent is the two arguments joined by one space.
        assertEquals("https://example.test/x Play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void launch_opensAWebUrlOrTheStorePageOfAPackage() throws Exception {
        Activity activity = StartApp.launch();
        // A web address opens as an ACTION_VIEW of that same URI.
        UAction.launch("https://example.test/page");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.test/page"), web.getData());

        // A bare package name opens a market details URI for that package.
        UAction.launch("com.example.game");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.game"), store.getData());
        // Checked through a mask, since other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void email_startsAMailToTheAddress() throws Exception {
        Activity activity = StartApp.launch();
        // The address becomes a mailto URI. The subject and body go in as extras.
        UAction.email("help@example.test", "Level 3", "Stuck");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:help@example.test"), mail.getData());
        assertEquals("Level 3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Stuck", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void open_startsThePackagesLauncher() throws Exception {
        Activity activity = StartApp.launch();
        // For the app's own package, its launcher activity MainActivity is started.
        UAction.open(activity.getPackageName());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A package that is not installed starts nothing and throws nothing.
        UAction.open("com.not.installed");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void markApp_requestsAndLaunchesTheReviewFlowOnTheCurrentActivity() throws Exception {
        Activity activity = StartApp.launch();
        // The review flow runs on AppHolder's current activity, which must be the launched one.
        assertSame(activity, AppHolder.getCurrentActivity());
        UAction.markApp();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the flow ends in a store intent for the app's own package,
        // limited to the package asserted below.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), review.getData());
        assertEquals("com.android.vending", review.getPackage());
    }
}
