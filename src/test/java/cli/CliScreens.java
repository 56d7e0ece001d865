package cli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** Screens of the clients area reached the way the app reaches them. */
final class CliScreens {
    private CliScreens() {
    }

    /** MainActivity opened on the clients screen (the drawer item / "clients_list" extra). */
    static MainActivity clientsHub(SignedInMaster master) {
        Intent intent = new Intent(master.app, MainActivity.class).putExtra("clients_list", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SignedInMaster.waitFor("main idle", () -> true);
        return main;
    }

    /** Starts the activity the screen asked for last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started: " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static List<String> texts(View view) {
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
