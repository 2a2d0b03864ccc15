/*
 * Drives a redirect follower's WebView callbacks by hand under Robolectric and checks which URL it
 * reports on finish, and when. Each run starts the follower with a listener that intercepts only
 * the URL held in interceptAt and records every finish as the URL plus its timed-out flag. The
 * follower's private web view is then read by reflection, so the test can feed it page starts,
 * redirects and progress. Time passes only when the main looper is idled, so the timeouts fire at
 * chosen points.
 */
package app.elriren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import start.StartApp;

/** The redirect follower, its web view's callbacks driven as a loading web view would call them. */
@RunWith(RobolectricTestRunner.class)
public class ElriRenTest {
    /**
     * One entry per onFinish, written as "url timedOut"; JUnit makes a new instance for each test,
     * so each test starts with an empty list.
     */
    private final List<String> finished = new ArrayList<>();

    /**
     * Null until a test sets it, and String.equals(null) is false, so no URL is intercepted before
     * then.
     */
    private String interceptAt;

    private WebView run(ElriRen follower, Activity activity, String url) throws Exception {
        follower.start(activity, url, null, new ElriRen.SpiderListener() {
            public boolean shouldOverrideUrlLoading(String u) { return false; }
            public boolean shouldIntercept(String u) { return u.equals(interceptAt); }
            public boolean onPageLoaded(String u) { return false; }
            public void onError(int code, String u, String description, String tag) { }
            public void onFinish(String u, boolean timedOut, String tag) { finished.add(u + " " + timedOut); }
        }, "test-agent");
        // Read after start returns, this gives the view the run uses, whose shadow exposes the
        // clients set on it.
        Field field = ElriRen.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(follower);
    }

    @Test
    public void redirectsAreFollowedToTheLastUrlAndAStalledRunTimesOut() throws Exception {
        Activity activity = StartApp.launch();
        WebView view = run(new ElriRen(activity), activity, "https://ad.example/click");
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "https://ad.example/click", null);
        // Each redirect is sent as a loading view sends it: shouldOverrideUrlLoading for the new
        // URL, then onPageStarted for that same URL.
        client.shouldOverrideUrlLoading(view, "https://track.example/r?id=1");
        client.onPageStarted(view, "https://track.example/r?id=1", null);
        client.shouldOverrideUrlLoading(view, "https://store.example/app");
        client.onPageStarted(view, "https://store.example/app", null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        // Full progress alone does not finish the run; the finish waits on the looper clock.
        assertEquals(0, finished.size());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // settled: the soft timeout ends the run
        assertEquals("https://store.example/app true", finished.get(0));

        // A second follower on the same activity, whose page starts and then never progresses or
        // redirects.
        WebView stalled = run(new ElriRen(activity), activity, "https://slow.example/");
        shadowOf(stalled).getWebViewClient().onPageStarted(stalled, "https://slow.example/", null);
        // Fourteen seconds pass with no finish and the next second brings one, so the hard timeout
        // lands after 14 and no later than 15 seconds of looper time.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals(1, finished.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the hard timeout
        assertEquals("https://slow.example/ true", finished.get(1));
    }

    @Test
    public void aRunInterceptedAtItsFirstPageEndsAndTheNextStartBeginsAfresh() throws Exception {
        Activity activity = StartApp.launch();
        ElriRen follower = new ElriRen(activity);
        interceptAt = "https://ad.example/stop";
        WebView view = run(follower, activity, interceptAt);
        // Only the intercepted first page starts, with no redirect or progress after it, so the
        // run ends only once 15 seconds have passed, and it still reports timed out.
        shadowOf(view).getWebViewClient().onPageStarted(view, interceptAt, null);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("https://ad.example/stop true", finished.get(0));

        // With the same follower reused, the old run must not finish again and the new one must
        // not finish on its first page start, so the list still holds one entry.
        view = run(follower, activity, "https://ad.example/go");
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://ad.example/go", null);
        assertEquals(1, finished.size());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("https://ad.example/go true", finished.get(1));
    }
}
