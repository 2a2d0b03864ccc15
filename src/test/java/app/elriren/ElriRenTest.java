package app.elriren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The redirect follower as a web view drives it: redirects are followed to the last URL, timeouts end a stalled run. */
@RunWith(RobolectricTestRunner.class)
public class ElriRenTest {
    final List<String> finished = new ArrayList<>();
    final ElriRen spider = new ElriRen(RuntimeEnvironment.getApplication());

    WebView start(String url) throws Exception {
        spider.start(RuntimeEnvironment.getApplication(), url, null, new ElriRen.SpiderListener() {
            public boolean shouldOverrideUrlLoading(String u) { return false; }
            public boolean shouldIntercept(String u) { return false; }
            public boolean onPageLoaded(String u) { return false; }
            public void onError(int code, String u, String d, String tag) { }
            public void onFinish(String u, boolean timedOut, String tag) { finished.add(u + " " + timedOut); }
        }, "ua");
        Field f = ElriRen.class.getDeclaredField("webView");
        f.setAccessible(true);
        return (WebView) f.get(spider);
    }

    @Test
    public void redirectsAreFollowedToTheLastUrlWhichSettles() throws Exception {
        WebView view = start("http://a.test/start");
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertEquals("http://a.test/start", shadowOf(view).getLastLoadedUrl());
        client.onPageStarted(view, "http://a.test/start", null);
        client.shouldOverrideUrlLoading(view, "http://b.test/hop");
        assertEquals("http://b.test/hop", shadowOf(view).getLastLoadedUrl());
        client.onPageStarted(view, "http://b.test/hop", null);
        client.onPageStarted(view, "http://c.test/last", null); // a server-side redirect
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, finished.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("http://c.test/last true"), finished);
    }

    @Test
    public void aStalledPageEndsAtTheHardTimeoutOnce() throws Exception {
        WebView view = start("http://a.test/start");
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "http://a.test/start", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        client.onPageStarted(view, "http://b.test/slow", null); // each hop gets its own window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14000));
        assertEquals(0, finished.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertEquals(List.of("http://b.test/slow true"), finished);
    }
}
