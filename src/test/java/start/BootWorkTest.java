/*
 * Checks the background work started when the app starts. Launching the main screen, or
 * broadcasting boot-completed, must schedule BootCompleteJobService. Running that job must then
 * set an alarm whose pending intent carries the regular-SMS action. Job scheduling goes through
 * the SystemJobs.Scheduler shadow, which the shared helper uses to run the job by id. A separate
 * test broadcasts an install-referrer intent and checks the value ReferrerReceiver stored.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.dalvetix.managers.boot.BootCompleteJobService;
import ru.dalvetix.referrer.ReferrerReceiver;
import testing.SignedInMaster;
import testing.SystemJobs;

/**
 * The main screen and the device's boot hand the background work to BootCompleteJobService, which re-arms
 * the alarms; the install referrer is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemJobs.Scheduler.class)
public class BootWorkTest {

    @Test
    public void mainScreenEnqueuesTheWorkThatReArmsTheSmsAlarm() throws Exception {
        // A signed-in master is created before the job runs; the referrer test below creates none.
        SignedInMaster.create();
        Context app = RuntimeEnvironment.getApplication();
        StartSupport.launch();
        runJobAndWaitForRegularSmsAlarm(app);
    }

    @Test
    public void bootCompletedEnqueuesTheWorkThatReArmsTheSmsAlarm() throws Exception {
        SignedInMaster.create();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receivers before the job is run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runJobAndWaitForRegularSmsAlarm(app);
    }

    private static void runJobAndWaitForRegularSmsAlarm(Context app) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Runs the scheduled job by its id; the alarm is then set asynchronously, so the test
        // polls the scheduled alarms.
        SystemJobs.run(app, BootCompleteJobService.JOB_ID);
        // Alarms with no pending intent, or with an intent that has no action, are skipped before
        // the action is compared.
        SignedInMaster.waitFor("regular SMS alarm", () -> alarms.getScheduledAlarms().stream().anyMatch(
                a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getAction() != null
                        && shadowOf(a.operation).getSavedIntent().getAction().equals("ru.dalvetix.sms.SMS_REGULAR_ALARM")));
    }

    @Test
    public void installReferrerIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        // The broadcast is addressed to the app's own package.
        referrer.setPackage(app.getPackageName());
        referrer.putExtra("referrer", "utm_source=vk&utm_campaign=spring&utm_medium=cpc");
        app.sendBroadcast(referrer);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The stored value keeps "vk" and "spring" followed by two empty slash-separated fields;
        // the medium "cpc" does not appear in it.
        assertEquals("vk/spring//", ReferrerReceiver.getStoredReferrer(app));
    }
}
