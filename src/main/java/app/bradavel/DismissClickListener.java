/*
 * Button listener that dismisses the given AlertDialog. PaidFeatureDialog installs it on the
 * negative button for every feature except access_to_account.
 */
package app.bradavel;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
