package com.bigbangteam.blocks;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import ads.AdFacade;
import app.bridge2.ActivityTracker;
import app.core.AppState;

/** The game screen: the engine's view would stand in the container. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This plain container is both the content view and the parent handed to attach for the
        // banner.
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // Runs again here with the activity, after the call in BigBangApplication.onCreate.
        AppState.init(this);
        // the JS event carrier; attach also attaches the banner (AdFacade.attachBanner)
        ActivityTracker.getInstance().attach(this, new GameEventSink(), container);
        // the three setters of AdFacade: rewarded, interstitial and banner results, one listener each
        AdFacade.getInstance().setRewardedListener(new GameAdListener("rewarded"));
        AdFacade.getInstance().setInterstitialListener(new GameAdListener("interstitial"));
        AdFacade.getInstance().setBannerListener(new GameAdListener("banner"));
        // Icon ad results (IconAdCallback) go to the game under the slot "icon".
        AdFacade.getInstance().setIconAdListener(new GameAdListener("icon"));
    }
}
