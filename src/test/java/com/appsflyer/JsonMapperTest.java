/*
 * Checks the mapper returned by JsonMapper.get(). Names given in @JsonField become the JSON keys,
 * and an empty annotation value falls back to the Java field name. A nested envelope model keeps
 * its values through a parse, serialise and parse cycle, and malformed input yields null instead
 * of an exception.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.model.ConfigResponse;
import json.JsonField;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {
    /**
     * Fixture with one renamed field and one whose annotation value is empty, so both naming paths
     * are exercised by one object.
     */
    static class Named {
        @JsonField("user_id")
        String userId;
        @JsonField("")
        int level;
    }

    @Test
    public void annotatedNamesAreUsedAndEmptyOnesFallBackToTheField() throws Exception {
        Named named = new Named();
        named.userId = "u1";
        named.level = 7;

        String json = JsonMapper.get().toJson(named);
        JSONObject object = new JSONObject(json);
        assertEquals("u1", object.getString("user_id"));
        assertEquals(7, object.getInt("level"));

        // Parsing the mapper's own output back shows that reading uses the same key names as
        // writing.
        Named back = JsonMapper.get().fromJson(json, Named.class);
        assertEquals("u1", back.userId);
        assertEquals(7, back.level);
    }

    @Test
    public void anEnvelopeModelRoundTrips() {
        ConfigResponse response = JsonMapper.get().fromJson("{\"message\":\"ok\",\"timestamp\":5,\"data\":{\"durationMillis\":300}}", ConfigResponse.class);
        assertEquals("ok", response.message);
        assertEquals(300, response.data.durationMillis);

        // Serialising the parsed response and parsing it again shows that timestamp and the nested
        // data object are written out, not only read.
        ConfigResponse again = JsonMapper.get().fromJson(JsonMapper.get().toJson(response), ConfigResponse.class);
        assertEquals(5, again.timestamp);
        assertEquals(300, again.data.durationMillis);
    }

    @Test
    public void badJsonGivesNull() {
        assertNull(JsonMapper.get().fromJson("{not json", ConfigResponse.class));
    }
}
