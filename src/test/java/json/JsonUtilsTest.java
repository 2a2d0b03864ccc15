/*
 * Checks that JsonUtils.isEqual compares objects deeply: key order is ignored, array order counts,
 * and differing nested values or extra keys make two objects unequal.
 */
package json;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    @Test
    public void equalityIsDeepKeyOrderFreeAndArrayOrderBound() throws Exception {
        assertTrue(JsonUtils.isEqual(new JSONObject("{\"a\":[1,{\"b\":null}],\"c\":\"x\"}"),
                new JSONObject("{\"c\":\"x\",\"a\":[1,{\"b\":null}]}")));
        assertFalse(JsonUtils.isEqual(new JSONObject("{\"a\":[1,2]}"), new JSONObject("{\"a\":[2,1]}")));
        assertFalse(JsonUtils.isEqual(new JSONObject("{\"a\":{\"b\":1}}"), new JSONObject("{\"a\":{\"b\":2}}")));
        assertFalse(JsonUtils.isEqual(new JSONObject("{\"a\":1}"), new JSONObject("{\"a\":1,\"b\":1}")));
        // A null on one side gives false, while two nulls count as equal.
        assertFalse(JsonUtils.isEqual(new JSONObject(), null));
        assertTrue(JsonUtils.isEqual(null, null));
    }
}
