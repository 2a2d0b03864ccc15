/*
 * Runs SplashJumpHandler.jump on offers built by hand and checks both the activity it starts and
 * the order of the JumpCallback steps it reports. Steps turns each callback into a short string,
 * so a whole run compares as one list.
 */
package app.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.JumpCallback;
import offer.OfferInterstitial;

@RunWith(RobolectricTestRunner.class)
public class SplashJumpHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records each step as its name, a failure with its reason. */
    static class Steps implements JumpCallback {
        final List<String> steps = new ArrayList<>();

        @Override
        public void onStart(JumpResult jumpResult) {
            steps.add("start");
        }

        @Override
        public void onClickJumpSuccess(JumpResult jumpResult, JumpResult.JumpFailReason reason) {
            steps.add("jump");
        }

        @Override
        public void onClickJumpFailure(JumpResult jumpResult, JumpResult.JumpFailReason reason) {
            steps.add("jump failed: " + reason.getErrorMessage());
        }

        @Override
        public void onJump2TargetSuccess(JumpResult jumpResult, JumpResult.JumpFailReason reason) {
            steps.add("target");
        }

        @Override
        public void onJump2TargetFailure(JumpResult jumpResult, JumpResult.JumpFailReason reason) {
            steps.add("target failed");
        }
    }

    /**
     * Only these four fields are set; the rest of the offer keeps its defaults.
     */
    private static OfferInterstitial offer(int openType, String clickUrl) {
        OfferInterstitial offer = new OfferInterstitial();
        offer.setUnitId("unit1");
        offer.setPackageName("com.example.game");
        offer.setOpenType(openType);
        offer.setClickUrl(clickUrl);
        return offer;
    }

    @Test
    public void aStoreOfferOpensItsStorePageAndAnEmptyClickUrlFails() {
        Steps store = new Steps();
        // Open type 2 with a click URL: the started intent opens the store details page for the
        // offer's package, and the callbacks run start, jump, target.
        new SplashJumpHandler(app, "unit1").jump(offer(2, "https://ads.example/click"), store);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", started.getDataString());
        assertEquals("[start, jump, target]", store.steps.toString());

        Steps empty = new Steps();
        // Open type 1 with an empty click URL fails right after start, with the reason text shown.
        new SplashJumpHandler(app, "unit1").jump(offer(1, ""), empty);
        // The earlier intent was already taken off the queue, so null here means this jump started
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[start, jump failed: click url is empty]", empty.steps.toString());
    }
}
