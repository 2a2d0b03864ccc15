// Stand-in for Google Play services' advertising-id client: there are no Play services here, so
// every device reads the all-zero id that a device with ad personalisation turned off reports.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Returns at once on any thread, while the real call throws when made on the main thread.
        return new Info("00000000-0000-0000-0000-000000000000");
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
