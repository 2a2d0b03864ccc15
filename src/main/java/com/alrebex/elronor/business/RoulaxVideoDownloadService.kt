/*
 * Supplies the download service with the shared download manager from VideoCacheManager, and picks
 * a job scheduler only on Lollipop or newer.
 */
package com.alrebex.elronor.business

import android.os.Build
import com.alrebex.elronor.exoplayer2.offline.DownloadManager
import com.alrebex.elronor.exoplayer2.offline.DownloadService
import com.alrebex.elronor.exoplayer2.scheduler.PlatformScheduler
import com.alrebex.elronor.exoplayer2.scheduler.Scheduler
import com.alrebex.elronor.exoplayer2.util.Util

class RoulaxVideoDownloadService : DownloadService() {

    override fun getDownloadManager(): DownloadManager {
        return VideoCacheManager.getDownloadManager(this)
    }

    override fun getScheduler(): Scheduler? {
        // Below Lollipop no scheduler is returned, so the service gets no platform job to restart
        // downloads; on newer systems job id 1 is used.
        return if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            PlatformScheduler(this, 1) else null
    }
}
