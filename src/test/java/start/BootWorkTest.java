package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.PersistableBundle;

import androidx.core.app.JobIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import ru.dalvetix.managers.boot.BootCompleteJobService;
import ru.dalvetix.referrer.ReferrerReceiver;
import testing.SignedInMaster;

/** Job 89: the main screen hands the background work to BootCompleteJobService, which re-arms the alarms; the install referrer is kept. */
@RunWith(RobolectricTestRunner.class)
public class BootWorkTest {

    @Test
    public void mainScreenEnqueuesTheWorkThatReArmsTheSmsAlarm() throws Exception {
        SignedInMaster.create();
        Context app = RuntimeEnvironment.getApplication();
        forgetEnqueuers();
        StartSupport.launch();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(BootCompleteJobService.JOB_ID);
        assertEquals(BootCompleteJobService.class.getName(), job.getService().getClassName());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // MainActivity.onStart enqueued an empty intent (the shadow scheduler keeps only the job)
        runJob(job, new Intent());
        SignedInMaster.waitFor("regular SMS alarm", () -> alarms.getScheduledAlarms().stream().anyMatch(
                a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getAction() != null
                        && shadowOf(a.operation).getSavedIntent().getAction().equals("ru.dalvetix.sms.SMS_REGULAR_ALARM")));
    }

    /**
     * The system runs a pending job as JobScheduler does (Robolectric's scheduler only keeps it):
     * it binds the job's service and starts the job, handing out the enqueued work on request.
     */
    private static void runJob(JobInfo job, Intent work) throws Exception {
        Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class))
                .create().get();
        Queue<JobWorkItem> queue = new ArrayDeque<>(List.of(new JobWorkItem(work)));
        Binder system = new Binder();
        IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "dequeueWork" -> queue.poll();
                    case "completeWork" -> true;
                    case "asBinder" -> system;
                    default -> null;
                });
        system.attachInterface(callback, IJobCallback.class.getName());
        JobParameters parameters = new JobParameters(system, null, job.getId(), new PersistableBundle(), null, null, 0,
                false, false, false, null, null, null);
        IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(parameters);
    }

    /**
     * JobIntentService keeps its enqueuer (holding the JobScheduler of the application it first
     * saw) in a static map; an earlier test's application would get the job.
     */
    private static void forgetEnqueuers() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void installReferrerIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        referrer.setPackage(app.getPackageName());
        referrer.putExtra("referrer", "utm_source=vk&utm_campaign=spring&utm_medium=cpc");
        app.sendBroadcast(referrer);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("vk/spring//", ReferrerReceiver.getStoredReferrer(app));
    }
}
