// Stand-in for ExoPlayer's PlatformScheduler (repackaged): schedules nothing.
package com.alrebex.elronor.exoplayer2.scheduler;

import android.content.Context;

public class PlatformScheduler implements Scheduler {

    public PlatformScheduler(Context context, int jobId) {
    }
}
