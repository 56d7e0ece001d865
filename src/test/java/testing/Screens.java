package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.screens.MainActivity;

/** Starting the app's screens the way the app does: from the launcher, then the intents the screens start. */
public final class Screens {
    private Screens() {
    }

    /** MainActivity started with one of the extras it reads (e.g. "settings" = profile). */
    public static MainActivity main(SignedInMaster master, String extra) {
        Intent intent = new Intent(master.app, MainActivity.class);
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SignedInMaster.waitFor("main screen", () -> true);
        return main;
    }

    /**
     * Waits until the given activity has started one of the type and builds it with its intent;
     * other started screens (e.g. hints) are passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        List<String> seen = new ArrayList<>();
        Intent[] found = new Intent[1];
        try {
            SignedInMaster.waitFor(type.getSimpleName(), () -> {
                Intent started;
                while ((started = shadowOf(from).getNextStartedActivity()) != null) {
                    if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                        found[0] = started;
                        return true;
                    }
                    seen.add(started.getComponent() != null ? started.getComponent().getClassName() : started.toString());
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + type.getSimpleName() + ", started " + seen);
        }
        T activity = Robolectric.buildActivity(type, found[0]).setup().get();
        SignedInMaster.waitFor(type.getSimpleName() + " shown", () -> true);
        return activity;
    }

    /**
     * The screen, started for a result by from, has finished: its result goes back to from as the
     * system hands it back.
     */
    public static void result(Activity from, Activity screen) {
        SignedInMaster.waitFor(screen.getClass().getSimpleName() + " finished", screen::isFinishing);
        ShadowActivity finished = shadowOf(screen);
        shadowOf(from).receiveResult(screen.getIntent(), finished.getResultCode(), finished.getResultIntent());
        SignedInMaster.waitFor("result handled", () -> true);
    }

    /**
     * Taps the item of the screen's options menu: the menu is built as the window builds it, through
     * the activity and its fragments (onCreatePanelMenu, onPreparePanel), and the shown item goes to
     * onMenuItemSelected, as the window hands a tapped item over.
     */
    public static void menu(Activity screen, int id) {
        SignedInMaster.waitFor("menu", () -> true);
        Menu menu = new RoboMenu(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menu.findItem(id);
        if (item == null || !item.isVisible() || !item.isEnabled()) {
            List<CharSequence> shown = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                shown.add(menu.getItem(i).getTitle());
            }
            throw new AssertionError("menu item not shown: " + screen.getResources().getResourceEntryName(id) + ", menu " + shown);
        }
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        SignedInMaster.waitFor("menu item handled", () -> true);
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        return MainScreen.texts(view);
    }
}
