/*
 * Checklist step with task id 4 that opens the specializations screen. It passes when at least one
 * of the current master's services satisfies a shared predicate, answering synchronously.
 */
package app.checklist;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import app.data.SalonQueries;
import app.handlers.TaskCompletion;
import app.rx.Consumer;
import app.ui.ContactsMapperArgsAlt;
import app.util2.AppUtils;

import ru.dalvetix.model.GlobalData;
import ru.eldenex.screens.profile.screens.services.NPSpecializationsActivity;

public final class SpecializationStep extends TaskCompletion {

    @Override
    public final int getTaskId() {
        return 4;
    }

    @Override
    public final void start(Activity activity) {
        activity.startActivity(new Intent(activity, NPSpecializationsActivity.class));
    }

    @Override
    public final void checkPrerequisites(Activity activity, Consumer<Boolean> callback) {
        List services = SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster().id);
        // AppUtils.find is given the ContactsMapperArgsAlt.instance12 predicate, and a null result
        // means no service matched, so the check reports false.
        Object service = AppUtils.find(services, ContactsMapperArgsAlt.instance12);
        callback.call(service != null);
    }

}
