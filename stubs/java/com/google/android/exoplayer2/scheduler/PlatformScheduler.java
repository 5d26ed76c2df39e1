// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.scheduler;

import android.app.job.JobScheduler;
import android.content.Context;

/** Restarts through the platform JobScheduler under a fixed job id. */
public final class PlatformScheduler implements Scheduler {

    private final int jobId;
    private final JobScheduler jobScheduler;

    public PlatformScheduler(Context context, int jobId) {
        this.jobId = jobId;
        this.jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public boolean cancel() {
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
        }
        return true;
    }
}
