package testing;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.bradavel.BradaVelManager;
import app.util2.EventCache;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;

/** The main screen of a signed-in master as the launcher reaches it, its drawer, and the texts a screen shows. */
public final class MainScreen {
    private MainScreen() {
    }

    /** MainActivity once the master and the paid-feature list it loads at start have arrived (read through the feature). */
    public static MainActivity main(SignedInMaster master, String paidFeature) {
        // An earlier test's loads that never answered (its looper is gone); the app's logout drops them.
        EventCache.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(master.app, MainActivity.class))
                .setup().get();
        boolean paid = master.server.store.isPaid(master.masterId);
        SignedInMaster.waitFor("paid status", () -> GlobalData.getInstance().getCurrentMaster().is_pro == paid
                && BradaVelManager.isFeatureAllowed(main, paidFeature) == paid);
        return main;
    }

    private static long lastDrawerTap;

    /** Clicks the drawer row with the title and returns the fragment shown in the container. */
    public static Fragment drawer(MainActivity main, int title) {
        ListView rows = ((NavigationDrawerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer)).listView;
        String wanted = main.getString(title);
        for (int position = 0; position < rows.getAdapter().getCount(); position++) {
            View row = rows.getAdapter().getView(position, null, rows);
            if (texts(row).contains(wanted)) {
                // A user's taps are further apart than the drawer's double-tap guard (500 ms, wall clock).
                long wait = lastDrawerTap + 600 - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
                lastDrawerTap = System.currentTimeMillis();
                SignedInMaster.waitFor("screen", () -> true);
                return main.getSupportFragmentManager().findFragmentById(R.id.container);
            }
        }
        throw new AssertionError("no drawer row " + wanted);
    }

    /** The texts of the visible text views under the view. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
