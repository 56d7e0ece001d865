/*
 * Dialog click handler that deletes the group being edited. It asks SalonRepository to delete
 * activity.group by id and, when the server confirms, closes CustomerGroupEditActivity with
 * RESULT_OK. The which argument is never read, so any button wired to this listener deletes, and a
 * failed request leaves the screen open.
 */
package app.contacts.groups;

import android.app.Activity;
import android.content.DialogInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;

public final class GroupDeleteClickListener implements DialogInterface.OnClickListener {
    public final CustomerGroupEditActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SalonRepository.getInstance().deleteContactGroup2(activity.group.id, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public GroupDeleteClickListener(CustomerGroupEditActivity activity) {
        this.activity = activity;
    }
}
