/*
 * One checklist step class covering three configuration tasks, chosen by the kind passed to the
 * constructor. Kind 0 deals with local consumption records, kind 1 opens SMS settings, and any
 * other value opens the personal site screen. The kind decides the task id, the screen that start
 * opens and what checkPrerequisites reports. Only kind 0 can ever be repeatable.
 */
package app.checklist;

import android.app.Activity;
import android.content.Intent;

import com.activeandroid.query.Select;

import java.util.List;

import app.handlers.TaskCompletion;
import app.bradavel.BradaVelManager;
import app.rx.Consumer;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.eldenex.screens.profile.screens.site.PersonalSiteDBActivity;

public final class ConfigStep extends TaskCompletion {

    /**
     * Fixed at construction. Only 0 and 1 are matched explicitly; every other value, negatives
     * included, takes the default branch in each switch.
     */
    public final int kind;

    public ConfigStep(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final int getTaskId() {
        // Example: kind 0 gives 10, kind 1 gives 2, and kind 5 or kind -1 both give 6.
        switch (kind) {
            case 0:
                return 10;
            case 1:
                return 2;
            default:
                return 6;
        }
    }

    @Override
    public final boolean isRepeatable() {
        switch (kind) {
            case 0:
                // True only while no Category or Consume row exists and the "expenses" feature is
                // not allowed. One saved Category row is enough to make it false.
                return !hasConsumption() && !(BradaVelManager.isFeatureAllowed(SalonApp.instance, "expenses"));
            default:
                return false;
        }
    }

    @Override
    public final void start(Activity activity) {
        Intent intent;
        switch (kind) {
            case 0:
                // Kind 0 reopens MainActivity with the consumption extra and then finishes the
                // caller. NEW_TASK with CLEAR_TOP reuses an existing MainActivity and closes the
                // activities above it.
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("consumption", "true");
                intent.putExtra("skip_contact_request", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 1:
                // The SMS settings screen opens over the caller, which stays open.
                SmsSettingsActivity.start(activity);
                break;
            default:
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("settings", "true");
                intent.putExtra("skip_contact_request", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Started after MainActivity, so the site screen lands above the settings-mode
                // main screen before the caller finishes.
                intent = new Intent(activity, PersonalSiteDBActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }

    @Override
    public final void checkPrerequisites(Activity activity, Consumer<Boolean> callback) {
        // Kind 0 answers from local consumption data. Kinds 1 and up defer to the inherited
        // isCompleted with the application instance.
        switch (kind) {
            case 0:
                callback.call(hasConsumption());
                break;
            case 1:
                callback.call(isCompleted(SalonApp.instance));
                break;
            default:
                callback.call(isCompleted(SalonApp.instance));
                break;
        }
    }

    public final boolean hasConsumption() {
        // Loads every row of both tables only to test for emptiness. Example: 0 categories and 3
        // consumes gives true.
        List<Category> categories = new Select().from(Category.class).execute();
        List<Consume> consumes = new Select().from(Consume.class).execute();
        return categories.size() > 0 || consumes.size() > 0;
    }

}
