package app.handlers;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.rx.Consumer;
import ru.dalvetix.model.OnboardingStage;

/**
 * Receives the course stage stored on the server: keeps it as the current stage, then tells the
 * caller whether the course has ended (the calendar hides its course banner then). On a failure
 * nothing is known, so the caller is not told anything.
 */
public final class CourseCallback implements Callback<OnboardingStage> {
    public final CourseManager courseManager;
    public final Consumer<Boolean> courseEndedConsumer;

    public CourseCallback(CourseManager courseManager, Consumer<Boolean> courseEndedConsumer) {
        this.courseManager = courseManager;
        this.courseEndedConsumer = courseEndedConsumer;
    }

    @Override
    public void success(OnboardingStage stage, Response response) {
        courseManager.setStage(stage);
        courseEndedConsumer.call(stage.endCourse);
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
