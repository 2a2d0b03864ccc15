/*
 * Parses a settings reply and a partial config, merges them, and parses a launch reply, checking
 * the values that fields take when their keys are absent.
 */
package app.remote.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.JsonMapper;

import app.api.model.LaunchResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server replies parsed through the app's JSON mapper keep their declared defaults. */
@RunWith(RobolectricTestRunner.class)
public class ServerModelsTest {

    @Test
    public void repliesParseWithDefaultsAndMergeKeepsWhatTheNewerConfigLacks() {
        SettingsResponse old = JsonMapper.get().fromJson("{\"message\":\"ok\",\"data\":{\"config\":{\"enabled\":true,\"priority\":4,"
                + "\"threshold\":30,\"items\":[{\"id\":\"a\",\"ttlSeconds\":0}]}}}", SettingsResponse.class);
        SettingsResponse.AdConfig newer = JsonMapper.get().fromJson("{\"ratio\":0.5}", SettingsResponse.AdConfig.class);
        // Absent keys leave sentinel defaults: Integer.MIN_VALUE for priority and -1 for
        // threshold.
        assertEquals(Integer.MIN_VALUE, newer.priority);
        assertEquals(-1f, newer.threshold, 0f);

        SettingsResponse.AdConfig config = old.data.config;
        // Merging keeps the older 4 and 30 because the newer config holds only the sentinels for
        // those fields, while its ratio of 0.5 is taken over. A null second argument is accepted.
        config.merge(newer, null);
        assertEquals(4, config.priority);
        assertEquals(30f, config.threshold, 0f);
        assertEquals(0.5f, config.ratio, 0f);
        assertTrue(config.enabled);
        // An item with ttlSeconds of 0 still counts as valid.
        assertTrue(config.items.get(0).isValid());

        LaunchResponse launch = JsonMapper.get().fromJson("{\"data\":{\"id\":9,\"action\":{\"url\":\"u\"}}}", LaunchResponse.class);
        // With only url given, the action gets mode 1 and version 2.
        assertEquals(1, launch.data.action.mode);
        assertEquals(2, launch.data.action.version);
    }
}
