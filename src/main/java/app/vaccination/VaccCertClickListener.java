/*
 * Handles clicks in the certificate editor. Action 0 opens a date picker for the vaccination date,
 * and any other action asks whether to delete the certificate.
 */
package app.vaccination;

import android.app.AlertDialog;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import app.dialog.DatePickerFragment;

import ru.dalvetix.R;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class VaccCertClickListener implements View.OnClickListener {
    public final VaccCertEditActivity activity;
    public final int action;

    public VaccCertClickListener(VaccCertEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Only a certificate whose review status is rejected or out can be changed; in any
                // other status the click is ignored.
                final boolean isEditable = activity.cert.review_status == VaccinationCert.State.rejected || activity.cert.review_status == VaccinationCert.State.out;

                if (!isEditable) {
                    return;
                }

                final Calendar c = Calendar.getInstance();
                // The picker starts at vaccinationDate if set, else at the certificate's
                // vaccinated_at, else at the current time when both are null.
                final Date date = activity.vaccinationDate == null ? activity.cert.vaccinated_at : activity.vaccinationDate;
                if (date != null) {
                    c.setTime(date);
                }

                final DatePickerFragment picker = DatePickerFragment.newInstance(c, true);
                picker.show(activity.getSupportFragmentManager(), "date");
                break;
            default:
                // Cancel only dismisses; Delete passes the work to VaccCertDeleteDialogListener.
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(R.string.vaccination_edit_delete)
                    .setPositiveButton(R.string.delete, new VaccCertDeleteDialogListener(activity))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
