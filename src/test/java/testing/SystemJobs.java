package testing;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;


/**
 * The system's side of a JobIntentService's work: JobScheduler keeps the work the app enqueues
 * (Robolectric's scheduler drops it; the test class registers {@link Scheduler} with
 * {@code @Config(shadows = ...)}), then binds the job's service, starts the job and hands the work
 * out until none is left.
 */
public final class SystemJobs {
    private SystemJobs() {
    }

    static final Map<Integer, Queue<JobWorkItem>> WORK = new ConcurrentHashMap<>();
    static final Map<Integer, JobInfo> JOBS = new ConcurrentHashMap<>();

    /** Robolectric's JobScheduler that also keeps the enqueued work. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Scheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // JobIntentService keeps its enqueuer, with the scheduler of the first test's application, in a
            // static map: the job and its work are kept here, whichever application's scheduler got them.
            JOBS.put(job.getId(), job);
            WORK.computeIfAbsent(job.getId(), id -> new ConcurrentLinkedQueue<>()).add(work);
            return super.enqueue(job, work);
        }
    }

    /** True when work for the job waits to be run. */
    public static boolean hasWork(int jobId) {
        return !WORK.getOrDefault(jobId, new ConcurrentLinkedQueue<>()).isEmpty();
    }

    /** Runs the enqueued job as the system does and waits until its service has taken all its work. */
    public static void run(Context app, int jobId) throws Exception {
        SignedInMaster.waitFor("job " + jobId + " enqueued", () -> JOBS.containsKey(jobId));
        JobInfo job = JOBS.get(jobId);
        Queue<JobWorkItem> work = WORK.getOrDefault(jobId, new ConcurrentLinkedQueue<>());
        AtomicBoolean drained = new AtomicBoolean();
        Binder callback = new Binder();
        IJobCallback system = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return callback;
                        case "dequeueWork":
                            JobWorkItem next = work.poll();
                            drained.set(next == null);
                            return next;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
        callback.attachInterface(system, IJobCallback.Stub.DESCRIPTOR);
        Service service = Robolectric.buildService(Class.forName(job.getService().getClassName())
                .asSubclass(Service.class)).create().get();
        IBinder engine = service.onBind(new Intent().setComponent(job.getService()));
        IJobService.Stub.asInterface(engine).startJob(new JobParameters(callback, null, jobId, job.getExtras(),
                job.getTransientExtras(), null, 0, false, false, false, null, null, null));
        SignedInMaster.waitFor("job " + jobId + " done", drained::get);
        SignedInMaster.waitFor("job results", () -> true);
    }
}
