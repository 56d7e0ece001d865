/*
 * Puts a first name on the master record and inserts one review, then opens the profile through
 * ProfScreens.profile. The profile must show that name and the rating. Its data row opens a screen
 * that lists the master's email, and the about row opens an empty text for a master who has
 * written nothing.
 */
package prof;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import ru.eldenex.screens.profile.screens.about.AboutMasterActivity;
import testing.SignedInMaster;

/** The profile screen (dashboard's profile button → ProfileMainFragment) and its data row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void profileShowsNameRatingAndOpensData() {
        SignedInMaster master = SignedInMaster.create();
        // Changed in the store before the profile opens, so the profile's load returns it.
        master.server.store.master(master.masterId).addProperty("first_name", "Вера");
        JsonObject review = new JsonObject();
        review.addProperty("rating", 4);
        review.addProperty("body", "Хорошо");
        master.insert("/master/reviews", review);

        MainActivity main = ProfScreens.profile(master);
        TextView name = main.findViewById(R.id.db_name);
        // The name is filled in asynchronously, so wait for it before reading the rating.
        SignedInMaster.waitFor("profile loaded", () -> "Вера".equals(name.getText().toString()));
        // A single review rated 4 shows as "4.0", the average with one decimal place.
        assertEquals("4.0", ((TextView) main.findViewById(R.id.db_rating)).getText().toString());

        main.findViewById(R.id.profile_data).performClick();
        MainProfileDataActivity data = Screens.next(main, MainProfileDataActivity.class);
        // The email comes from the server's copy of the master; it must appear among all texts on
        // the data screen.
        assertTrue(Screens.texts(data).toString(), Screens.texts(data).contains(master.server.master(master.masterId).get("email").getAsString()));

        // "О себе" of a master who has written none yet
        data.findViewById(R.id.your_data_about).performClick();
        AboutMasterActivity about = Screens.next(data, AboutMasterActivity.class);
        // An empty string, with no placeholder text in the field.
        assertEquals("", about.aboutText.getText().toString());
    }
}
