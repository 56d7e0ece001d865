package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.handlers.CourseManager;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import start.StartSupport;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The help screen's "onboarding course" card opens the course screen on the current step;
 * "next" on the intro moves to the first task, stored here and in the master's custom settings on
 * the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Test
    public void helpOpensCourseAndNextStoresTheStage() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = StartSupport.launch();
        MainScreen.drawer(main, R.string.title_help).getView().findViewById(R.id.onboarding_course).performClick();

        OnboardingStageActivity course = Screens.next(main, OnboardingStageActivity.class);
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
