/*
 * Writes one string into the app's stored meta-data, so code that reads its manifest settings
 * afterwards sees the value.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/** Sets a manifest meta-data setting (a switch, server.host) for the running test. */
public class MetaData {
    public static void set(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // An app without manifest meta-data has a null bundle, so one is made first.
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString(key, value);
    }
}
