package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    private final MessageCodec codec;

    public MessageCodecTest() throws Exception {
        // One route, "area.chat", describing one required string field "content" with tag 1.
        codec = new MessageCodec(new JSONObject("{\"area.chat\":{\"content\":{\"option\":\"required\",\"type\":\"string\",\"tag\":1}}}"));
    }

    // The keys of a field description are hidden strings (MessageCodec.java:66,70-73,110-112),
    // so a field the proto describes cannot be encoded; fields it does not describe are skipped.
    @Test
    public void messageEncodesOnlyTheFieldsItsRouteDescribes() throws Exception {
        assertArrayEquals(new byte[0], codec.encode("area.chat", "{}"));
        assertArrayEquals(new byte[0], codec.encode("area.chat", "{\"other\":5}"));
    }

    @Test
    public void unknownRouteOrEmptyMessageIsRejected() throws Exception {
        // Each row is a route and a message: an unknown route, an empty message and an empty
        // route. Each must throw PomeloException. The AssertionError from fail is not caught, so a
        // call that does not throw ends the test.
        for (String[] call : new String[][]{{"area.none", "{}"}, {"area.chat", ""}, {"", "{}"}}) {
            try {
                codec.encode(call[0], call[1]);
                fail(call[0] + " " + call[1]);
            } catch (PomeloException expected) {
            }
        }
    }
}
