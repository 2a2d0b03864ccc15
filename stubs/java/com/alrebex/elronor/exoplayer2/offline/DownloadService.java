// Stand-in for ExoPlayer's offline DownloadService (repackaged): a service that hands out its
// download manager and scheduler; nothing is downloaded through the service itself.
package com.alrebex.elronor.exoplayer2.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alrebex.elronor.exoplayer2.scheduler.Scheduler;

public abstract class DownloadService extends Service {

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
