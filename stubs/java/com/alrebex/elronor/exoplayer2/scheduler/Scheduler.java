// Stand-in for ExoPlayer's Scheduler interface (repackaged): background download scheduling.
package com.alrebex.elronor.exoplayer2.scheduler;

public interface Scheduler {
}
