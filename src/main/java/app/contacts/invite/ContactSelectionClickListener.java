/*
 * Handles three click roles for ContactOptionsPanel, chosen by mode. Mode 0 hides the options
 * overlay, mode 1 fades it in for the current selection, and any other value returns the selected
 * contacts' ids to the calling activity and finishes it.
 */
package app.contacts.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import app.util2.AppUtils;

import app.filter.DispatchFunction;
import app.salon.flows.ReportFunction;

import ru.dalvetix.R;

public final class ContactSelectionClickListener implements View.OnClickListener {

    public final int mode;
    public final ContactOptionsPanel host;

    @Override
    public final void onClick(View v) {

        switch (mode) {
            case 0:
                host.hideOptions();
                return;
            case 1:
                // With nothing selected the tap does nothing and the overlay stays hidden.
                if (!host.getSelectedContacts().isEmpty()) {

                    // Made visible at alpha 0 first, so the animation below fades it in instead of
                    // jumping to full opacity.
                    host.optionsLayout.setVisibility(View.VISIBLE);
                    host.optionsLayout.setAlpha(0.0f);

                    ArrayList invitable = AppUtils.filter(host.getSelectedContacts(), DispatchFunction.CONTACT_HAS_PHONE);
                    // The invite action is hidden when no selected contact passes CONTACT_HAS_PHONE.
                    host.optionsLayout.findViewById(R.id.invite_selection)
                            .setVisibility(invitable.isEmpty() ? View.GONE : View.VISIBLE);

                    // The listener left by hideOptions is cleared, so the fade-in does not end by
                    // hiding the overlay.
                    host.optionsLayout.animate().alpha(1.0f).setDuration(200).setListener(null).start();
                }
                return;
            default:
                ArrayList selected = host.getSelectedContacts();
                Intent intent = new Intent();
                // The ids come from ReportFunction.contactIdGetter in selection order and are
                // copied into an ArrayList for the extra.
                intent.putExtra("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS",
                        new ArrayList(AppUtils.map(selected, ReportFunction.contactIdGetter)));
                host.screen.getActivity().setResult(Activity.RESULT_OK, intent);
                host.screen.getActivity().finish();
                return;
        }
    }

    public ContactSelectionClickListener(ContactOptionsPanel host, int mode) {
        this.mode = mode;
        this.host = host;
    }
}
