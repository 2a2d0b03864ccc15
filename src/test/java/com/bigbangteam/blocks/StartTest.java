package com.bigbangteam.blocks;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.l_2;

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
        assertSame(RuntimeEnvironment.getApplication(), l_2.hL());
        assertSame(RuntimeEnvironment.getApplication(), AppState.getContext());
        assertSame(RuntimeEnvironment.getApplication(), BigBangApplication.getAppContext());
        assertSame(activity, l_2.hN());
        assertSame(activity, AppState.getActivity());
        assertTrue(l_2.hM());
    }
}
