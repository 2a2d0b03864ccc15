// Stand-in for ExoPlayer's Util (repackaged): the device's SDK level.
package com.alrebex.elronor.exoplayer2.util;

import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
