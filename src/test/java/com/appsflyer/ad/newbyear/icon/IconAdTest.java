package com.appsflyer.ad.newbyear.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import ads.AdFacade;
import java.util.Arrays;
import start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The house icon ad from its config to the screen. Every key the config is read with is hidden (""),
 * so one value per slot is its placement, title, image, click type and url; the icon view then stops at
 * its hidden ellipsis mode (Icon.java:65) and the reward page at its hidden colour (H5PageView.java:126).
 */
@RunWith(RobolectricTestRunner.class)
public class IconAdTest {
    @Test
    public void iconStopsAtTheHiddenEllipsisModeAndThePageAtTheHiddenColour() throws Exception {
        // The child count of the launched screen's content view is the baseline that a shown icon
        // would change.
        Activity activity = StartApp.launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();

        // a config under the keys the game knows creates no slot: showing does nothing
        AdFacade.getInstance().parseIconAdConfig("{\"icons\":{\"slots\":[{\"id\":\"icon-0\"}]}}");
        AdFacade.getInstance().showIconAd(activity, "icon-0", 10, 20, 48, 48);
        assertEquals(views, content.getChildCount());

        // The same slot shape with every key set to "" does create slot "icon-1", so showing it
        // now gets as far as the Icon view and throws there.
        AdFacade.getInstance().parseIconAdConfig("{\"\":{\"\":[{\"\":\"icon-1\"}]}}");
        Exception icon = assertThrows(IllegalArgumentException.class,
                () -> AdFacade.getInstance().showIconAd(activity, "icon-1", 10, 20, 48, 48));
        assertTrue(thrownIn(icon, Icon.class));
        // RuntimeException is asserted, so any subclass thrown while opening the page passes, as
        // long as it passes through H5PageView.
        Exception page = assertThrows(RuntimeException.class, () -> AdFacade.getInstance().newbyearOpenInteractive("icon-1"));
        assertTrue(thrownIn(page, H5PageView.class));
    }

    /**
     * True when the class appears anywhere on the stack, not only at the top, so a throw from a
     * call made inside that class still counts.
     */
    private static boolean thrownIn(Exception e, Class<?> type) {
        return Arrays.stream(e.getStackTrace()).anyMatch(frame -> frame.getClassName().equals(type.getName()));
    }
}
