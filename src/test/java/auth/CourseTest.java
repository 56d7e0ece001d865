package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.handlers.CourseManager;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import testing.SignedInMaster;

/**
 * Job 11: the main screen asked to bring the course back over the help screen opens the course
 * screen on the current step; "next" on the intro moves to the first task, stored here and in the
 * master's custom settings on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Test
    public void courseOpensOverHelpAndNextStoresTheStage() {
        SignedInMaster master = SignedInMaster.create();
        Intent intent = new Intent(master.app, MainActivity.class).putExtra("EXTRA_START_WITH_ONBOARDING_HELP", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && OnboardingStageActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        OnboardingStageActivity course = Robolectric.buildActivity(OnboardingStageActivity.class, opened).setup().get();
        int task = CourseManager.INSTANCE.getCurrentStage().task;
        String title = course.titleView.getText().toString();
        assertTrue(title.length() > 0);

        course.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the intro is a one-step task that needs nothing done: next leads to the first real task
        assertEquals(task + 1, CourseManager.INSTANCE.getCurrentStage().task);
        assertNotEquals(title, course.titleView.getText().toString());
        SignedInMaster.waitFor("stage on the stand-in", () -> {
            JsonObject saved = master.server.store.document(master.masterId, "/master/custom_settings");
            return saved.has("data") && saved.get("data").toString().contains("\"task\":" + (task + 1));
        });
    }
}
