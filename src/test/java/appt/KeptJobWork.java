package appt;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * The job scheduler as Robolectric gives it, keeping the work items enqueued for jobs, so a test
 * can hand them to the job's service the way the system does when it runs the job.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class KeptJobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    static final List<JobWorkItem> ENQUEUED = new ArrayList<>();

    @Implementation(minSdk = 26)
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (ENQUEUED) {
            ENQUEUED.add(work);
        }
        return super.enqueue(job, work);
    }
}
