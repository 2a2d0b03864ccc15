/*
 * Checks the shared state StartApp.launch leaves behind. The Robolectric application is what
 * AppHolder, AppState and BigBangApplication each hand out. The returned screen is a MainActivity
 * held as the current activity by both AppHolder and AppState, and the app counts as in the
 * foreground.
 */
package com.bigbangteam.blocks;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppState;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startHandsOutTheApplicationAndTheResumedGameScreen() throws Exception {
        Activity activity = StartApp.launch();

        assertTrue(activity instanceof MainActivity);
        assertSame(RuntimeEnvironment.getApplication(), AppHolder.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), AppState.getContext());
        assertSame(RuntimeEnvironment.getApplication(), BigBangApplication.getAppContext());
        assertSame(activity, AppHolder.getCurrentActivity());
        assertSame(activity, AppState.getActivity());
        assertTrue(AppHolder.isAppForeground());
    }
}
