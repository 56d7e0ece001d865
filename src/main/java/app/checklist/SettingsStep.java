/*
 * One checklist step class for three setup tasks, chosen by kind: 0 opens the new-clients screen,
 * 1 opens schedule settings, and any other value opens the main screen in settings mode. Kinds 0
 * and 1 defer their check to the inherited isCompleted. Other kinds pass on photo count.
 */
package app.checklist;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import app.handlers.TaskCompletion;
import app.data.SalonQueries;
import app.rx.Consumer;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.NewClientsActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;

public final class SettingsStep extends TaskCompletion {

    /**
     * Fixed at construction. Values other than 0 and 1 all fall to the default branch.
     */
    public final int kind;

    public SettingsStep(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final int getTaskId() {
        // Example: kind 0 gives 11, kind 1 gives 3, and kind 2 or any other value gives 7.
        switch (kind) {
            case 0:
                return 11;
            case 1:
                return 3;
            default:
                return 7;
        }
    }

    @Override
    public final void start(Activity activity) {
        switch (kind) {
            case 0:
                // Kinds 0 and 1 open their screen over the caller without finishing it. Only the
                // default branch finishes the caller after reopening MainActivity.
                NewClientsActivity.start(activity);
                break;
            case 1:
                activity.startActivity(new Intent(activity, ScheduleSettingsDBActivity.class));
                break;
            default:
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("settings", "true");
                intent.putExtra("skip_contact_request", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
        }
    }

    @Override
    public final void checkPrerequisites(Activity activity, Consumer<Boolean> callback) {
        switch (kind) {
            case 0:
                callback.call(isCompleted(SalonApp.instance));
                break;
            case 1:
                callback.call(isCompleted(SalonApp.instance));
                break;
            default:
                // Needs ten or more photos for the current master. Example: 9 photos gives false,
                // 10 gives true.
                List photos = SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster());
                callback.call(photos.size() > 9);
        }
    }

}
