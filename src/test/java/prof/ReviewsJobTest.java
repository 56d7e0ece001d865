/*
 * Opens the reviews screen from the profile's rating block. With two reviews inserted, the profile
 * and the reviews screen both show their average, the count and the list. With none, the list is
 * gone and the non-empty invite layout is shown. review() builds each inserted review with a
 * nested customer object.
 */
package prof;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.reviews.NewReviewsActivity;
import testing.SignedInMaster;

/** The profile's rating opens the reviews screen with the stand-in's reviews. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsJobTest {

    @Test
    public void ratingOpensReviews() {
        SignedInMaster master = SignedInMaster.create();
        review(master, 5, "Отлично, спасибо");
        review(master, 4, "Хорошо");

        MainActivity main = ProfScreens.profile(master);
        TextView rating = main.findViewById(R.id.db_rating);
        // Ratings 5 and 4 average (5 + 4) / 2 = 4.5, shown with one decimal place.
        SignedInMaster.waitFor("rating", () -> "4.5".equals(rating.getText().toString()));
        main.findViewById(R.id.db_rating_layout).performClick();
        NewReviewsActivity reviews = Screens.next(main, NewReviewsActivity.class);
        TextView count = reviews.findViewById(R.id.reviews_count);
        SignedInMaster.waitFor("reviews", () -> count.getText().length() > 0);
        // The count text starts with the number of reviews, 2; startsWith tolerates a word after
        // the number.
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("2"));
        assertEquals("4.5", reviews.ratingValue.getText().toString());
        assertEquals(View.VISIBLE, reviews.reviewList.getVisibility());
        // At least two rows, checked with >= so that extra rows in the adapter do not fail the
        // check.
        assertTrue(reviews.reviewList.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void noReviewsShowsInvite() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = ProfScreens.profile(master);
        main.findViewById(R.id.db_rating_layout).performClick();
        NewReviewsActivity reviews = Screens.next(main, NewReviewsActivity.class);
        // A non-empty count text marks the load as done, so visibility is checked only after it.
        SignedInMaster.waitFor("reviews", () -> reviews.reviewsCount.getText().length() > 0);
        assertEquals(View.GONE, reviews.reviewList.getVisibility());
        assertEquals(View.VISIBLE, reviews.emptyLayout.getVisibility());
        // The empty layout must hold content, not just be visible.
        assertTrue(reviews.emptyLayout.getChildCount() > 0);
    }

    /**
     * Every review from this helper carries the same customer, id 1 with a first name, alongside
     * its rating and body.
     */
    static void review(SignedInMaster master, int rating, String body) {
        JsonObject review = new JsonObject();
        review.addProperty("rating", rating);
        review.addProperty("body", body);
        JsonObject customer = new JsonObject();
        customer.addProperty("id", 1);
        customer.addProperty("first_name", "Ольга");
        review.add("customer", customer);
        master.insert("/master/reviews", review);
    }
}
