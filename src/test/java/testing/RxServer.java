/*
 * Serves each ad SDK request by URL prefix, answering from its url-encoded form after recording
 * path and form in received. Tests can therefore steer answers through unit and app ids and then
 * inspect what was sent. Bids carry asset and tracking URLs built from this server's own address,
 * so follow-up fetches of images, video, impressions and notices come back here too. on and await
 * read received by path prefix. initSdk and resetSdk drive the SDK's own init and its static flag,
 * so each test can start it anew.
 */
package testing;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.alrebex.ErrorCode;
import com.alrebex.SdkState;

import okhttp3.mockwebserver.Dispatcher;
import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Loopback stand-in for the RX ad server (SDK init, bids, templates) and the statistics collector;
 * it answers from each request's form and keeps the forms it got. Starting it sets server.host.
 */
public class RxServer extends Dispatcher {

    /** A form the server received, with its path. */
    public static class Received {
        public final String path;
        public final Map<String, String> form;

        Received(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    /** An 8x8 red PNG served for /img/*. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC");
    /** The bytes served as a video for /video/* (unit ids holding "missing" get 404). */
    static final byte[] VIDEO = "not really an mp4".getBytes(StandardCharsets.UTF_8);

    /**
     * Bound to loopback on a free port by start; the SDK reaches it only through server.host.
     */
    public final MockWebServer server = new MockWebServer();
    /**
     * Appended from the server's dispatch threads and read from the test thread, hence a
     * copy-on-write list.
     */
    public final List<Received> received = new CopyOnWriteArrayList<>();
    /** When set, the statistics collector answers HTTP 500. */
    public volatile boolean failStats = false;

    public RxServer start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        MetaData.set("server.host", server.url("/").toString());
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        // Every body is parsed as a form, including empty GET bodies, which give an empty map.
        Map<String, String> form = parseForm(request.getBody().readUtf8());
        // Recorded before routing, so paths that end in 404 still show up in received.
        received.add(new Received(path, form));
        if (path.startsWith("/sdk/init")) {
            return init(form);
        }
        if (path.startsWith("/sdk/v1")) {
            return bid(form);
        }
        if (path.startsWith("/ad/v1")) {
            String unitId = form.get("unit_id");
            // A unit id containing video gets template 10001; any other unit id, or none, gets
            // 10003.
            int template = unitId != null && unitId.contains("video") ? 10001 : 10003;
            return json("{\"status\":1,\"data\":{\"template_id\":" + template + "}}");
        }
        if (path.startsWith("/img/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        }
        if (path.startsWith("/video/")) {
            // Checks the whole path, so a bid for unit id missing_x points at
            // /video/missing_x.mp4, which then gets 404.
            if (path.contains("missing")) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(VIDEO));
        }
        if (path.startsWith("/imp") || path.startsWith("/notice")) {
            return new MockResponse().setBody("ok");
        }
        if (path.startsWith("/sdk_analytics")) {
            // failStats is volatile, so a flip from the test thread is seen by the next analytics
            // request.
            return failStats ? new MockResponse().setResponseCode(500).setBody("error") : new MockResponse().setBody("ok");
        }
        return new MockResponse().setResponseCode(404);
    }

    /** App ids starting with "fail" get HTTP 500; others get each ad type's default and one unit's own setting. */
    private MockResponse init(Map<String, String> form) {
        String appId = form.get("appid");
        // A missing appid is answered like one starting with fail.
        if (appId == null || appId.startsWith("fail")) {
            return new MockResponse().setResponseCode(500).setBody("server error");
        }
        StringBuilder settings = new StringBuilder();
        // Each default entry ends with a comma and the own_ entry closes the array without one, so
        // the JSON stays valid; appid abc gives the seven defaults plus own_abc with cache_time
        // 60.
        for (String key : new String[]{"default_rv", "default_it", "default_is", "default_mrec", "default_splash", "default_interaction", "default_banner"}) {
            settings.append("{\"unit_id\":\"").append(key).append("\",\"cache_time\":1800,\"position\":2,\"delay\":3},");
        }
        settings.append("{\"unit_id\":\"own_").append(appId).append("\",\"cache_time\":60,\"position\":4,\"delay\":1}");
        return json("{\"status\":1,\"msg\":\"ok\",\"data\":{\"settings\":[" + settings + "]}}");
    }

    private MockResponse bid(Map<String, String> form) {
        String unitId = form.get("unit_id");
        // The empty string lets the prefix checks run and yields an offer with id offer_.
        if (unitId == null) unitId = "";
        // Checked in order and on prefix only, so nofill_1 and nofillx both get an empty ad_info
        // list.
        if (unitId.startsWith("nofill")) return json("{\"status\":1,\"data\":{\"ad_info\":[]}}");
        if (unitId.startsWith("refuse")) return json("{\"status\":1006,\"msg\":\"refused\"}");
        if (unitId.startsWith("bad")) return json("<html>not json</html>");
        if (unitId.startsWith("empty")) return new MockResponse().setResponseCode(204);
        // The empty answer's body is held back three seconds.
        if (unitId.startsWith("slow")) return json("{\"status\":1,\"data\":{\"ad_info\":[]}}").setBodyDelay(3, TimeUnit.SECONDS);
        // Ends with a slash, so the asset URLs below come out as /img/icon.png and the like on
        // this server.
        String base = server.url("/").toString();
        // ad_type is copied unquoted from the form; a request without it gets ad_type null in the
        // offer.
        String offer = "{\"id\":\"offer_" + unitId + "\",\"title\":\"Title " + unitId + "\",\"desc\":\"An offer\","
                + "\"icon\":\"" + base + "img/icon.png\",\"image_list\":[{\"url\":\"" + base + "img/main.png\"}],"
                + "\"package_name\":\"com.example.game\",\"impression_url\":[\"" + base + "imp\"],\"notice_url\":[\"" + base + "notice\"],"
                + "\"click_url\":\"" + base + "click\",\"open_type\":1,\"cta_text\":\"Install\",\"tem_id\":\"10003\","
                + "\"video_url\":\"" + base + "video/" + unitId + ".mp4\",\"adm\":\"\",\"ad_type\":" + form.get("ad_type") + "}";
        return json("{\"status\":1,\"data\":{\"ad_info\":[" + offer + "]}}");
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty()) return form;
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs without = are skipped and a repeated key keeps its last value, so
                // a=1&flag&a=2 gives {a=2}; URLDecoder also turns + into a space.
                if (eq < 0) continue;
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not reached in practice.
            throw new AssertionError(e);
        }
        return form;
    }

    /** The forms received on a path so far. */
    public List<Received> on(String path) {
        List<Received> list = new CopyOnWriteArrayList<>();
        // A new list each call, so the caller holds a snapshot that later requests do not change.
        for (Received r : received) if (r.path.startsWith(path)) list.add(r);
        return list;
    }

    /** Waits until at least count forms came in on the path. */
    public List<Received> await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (on(path).size() < count && System.currentTimeMillis() < end) Thread.sleep(20);
        return on(path);
    }

    /** What an SdkState.init call answered: null for success, else the error. */
    public static ErrorCode initSdk(String appId) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // An array because the anonymous listener can only write through a final holder.
        final ErrorCode[] result = new ErrorCode[]{null};
        SdkState.Companion.init(appId, new SdkState.InitListener() {
            @Override
            public void onInitSuccess() {
                done.countDown();
            }

            @Override
            public void onInitFail(ErrorCode error) {
                // A null error becomes UNKNOWN_ERROR, so a null return can only mean success.
                result[0] = error == null ? ErrorCode.UNKNOWN_ERROR : error;
                done.countDown();
            }
        });
        // countDown before await returns also makes the listener's write to result visible on this
        // thread.
        if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("init did not answer");
        return result[0];
    }

    /** Each test runs in the same class loader: forget an earlier test's SDK start. */
    public static void resetSdk() throws Exception {
        Field field = SdkState.class.getDeclaredField("initialized");
        field.setAccessible(true);
        // The target is null, so initialized has to be a static boolean on SdkState.
        field.setBoolean(null, false);
    }
}
