/*
 * Empties NetworkMonitor's cached state by reflection, registers its connectivity callback and
 * checks what getNetworkType returns as callbacks report networks. The result stays
 * NetworkCode.error before any report and after an Ethernet report, and becomes wifi once a Wi-Fi
 * report arrives. After that the shadow ConnectivityManager holds no callbacks, so the monitor's
 * callback is no longer registered.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The detected type is cached for the process, so one test walks from "not known yet" to Wi-Fi,
    // after emptying the cache that other tests in this JVM may have filled.
    @Test
    public void wifiReportedByTheCallbackGivesWifi() throws Exception {
        for (String name : new String[] {"cachedNetworkType", "activeNetwork", "activeCapabilities"}) {
            Field field = NetworkMonitor.class.getDeclaredField(name);
            field.setAccessible(true);
            // The cache gets -1 and the other two fields get null; the (Object) cast boxes -1 as
            // an Integer so both branches fit Field.set.
            field.set(null, name.equals("cachedNetworkType") ? (Object) (-1) : null);
        }
        // Granted before registering, since ConnectivityManager's network calls need
        // ACCESS_NETWORK_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkMonitor.registerCallback(app);
        assertEquals(NetworkMonitor.NetworkCode.error, NetworkMonitor.getNetworkType(app));

        NetworkCapabilities ethernet = new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build();
        NetworkCapabilities wifi = new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        // Iterates over a copy because a callback can unregister itself while it is being called,
        // which would change the live collection under the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), ethernet);
            // An Ethernet-only network does not count as a known type, so the result is still
            // error.
            assertEquals(NetworkMonitor.NetworkCode.error, NetworkMonitor.getNetworkType(app));
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(2), wifi);
        }

        assertEquals(NetworkMonitor.NetworkCode.wifi, NetworkMonitor.getNetworkType(app));
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }
}
