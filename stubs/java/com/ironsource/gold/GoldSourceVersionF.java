// Stand-in for the GoldSource SDK: records and logs its initialisation.
package com.ironsource.gold;

import android.util.Log;

public class GoldSourceVersionF {
    private static final GoldSourceVersionF instance = new GoldSourceVersionF();

    /** The key of the last initialize call, null before any. */
    public String initializedKey;

    public static GoldSourceVersionF getInstance() {
        return instance;
    }

    public void initialize(String appId, String key) {
        initializedKey = key;
        Log.i("GoldSource", "initialize " + appId + " " + key);
    }
}
