/*
 * Checklist step with task id 8 that opens the review screen above the settings-mode main screen.
 * Its check asks the server for a page of reviews, and ReviewsCallback passes it when the total
 * number of reviews is above zero.
 */
package app.checklist;

import android.app.Activity;
import android.content.Intent;

import app.api.callbacks.SalonRepository;
import app.handlers.TaskCompletion;
import app.rx.Consumer;
import app.util2.AppUtils;

import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MasterReviewActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import ru.eldenex.screens.reviews.NewReviewsActivity;

public final class ReviewsStep extends TaskCompletion {
    @Override
    public final int getTaskId() {
        return 8;
    }

    @Override
    public final void start(Activity activity) {
        // MainActivity is started first, so the review screen launched next lands above it before
        // the caller finishes.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("settings", "true");
        intent.putExtra("skip_contact_request", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        NewReviewsActivity.launch(activity);
        activity.finish();
    }

    @Override
    public final void checkPrerequisites(final Activity activity, final Consumer<Boolean> callback) {
        // Only these three caller types get an answer. From any other activity the method returns
        // without ever calling callback.
        if (!(activity instanceof MasterReviewActivity) && !(activity instanceof MainActivity) && !(activity instanceof OnboardingStageActivity)) {
            return;
        }
        if (activity instanceof OnboardingStageActivity) {
            AppUtils.setOnboardingFlag(false);
        }
        // A single page is enough, because ReviewsCallback reads the pagination total rather than
        // the page contents.
        SalonRepository.getInstance().loadReviewsPage(1, 10, new ReviewsCallback(callback));
    }
}
