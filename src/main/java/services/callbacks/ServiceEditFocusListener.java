/*
 * Focus listener that shows a ServiceDurationFragment over the top parent view when its view gains
 * focus, then moves focus to the activity's name field.
 */
package services.callbacks;

import android.view.View;

import service.edit.ServiceDurationFragment;
import ru.dalvetix.R;
import ru.eldenex.screens.profile.screens.services.NPServiceEditActivity;

public final class ServiceEditFocusListener implements View.OnFocusChangeListener {
    public final NPServiceEditActivity activity;

    public ServiceEditFocusListener(NPServiceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        NPServiceEditActivity a = activity;
        if (hasFocus) {
            new ServiceDurationFragment().show(R.id.top_parent_view, a.getSupportFragmentManager());
            // Handing focus away lets the same view fire a focus change again later, so the
            // fragment can be reopened.
            a.nameField.requestFocus();
        }
    }
}
