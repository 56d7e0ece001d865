/*
 * Handles the rating dialog's positive button: it reads the stars, sends a low rating to support
 * by mail and opens the store page for a high one.
 */
package app.calendar2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import helpers.QueryBuilder;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;

public final class RateClickListener implements View.OnClickListener {

    public final RatingBar ratingBar;
    public final Activity activity;
    public final AlertDialog dialog;

    public RateClickListener(RatingBar ratingBar, Activity activity, AlertDialog dialog) {
        this.ratingBar = ratingBar;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        float rating = ratingBar.getRating();
        // A rating of 0 does nothing and leaves the dialog open, because this handler replaces the
        // button's automatic dismissal.
        if (rating > 0) {
            // A rating below 4, such as 3.5, opens a mail chooser with the master's phone
            // appended; 4 or more opens the store page.
            if (rating < 4) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.rate_app_email_theme));
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.rate_app_email_text)
                        + "\n" + GlobalData.getInstance().getCurrentMaster().phone);
                activity.startActivity(Intent.createChooser(intent, "Отправить E-mail с помощью..."));
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.dalvetix"));
                activity.startActivity(i);
                // The per-user flag, keyed by prefs_was_shown_ plus the user id, is set only after
                // a store visit, not after a mail.
                activity.getSharedPreferences("rate_alert_prefs", Context.MODE_PRIVATE).edit().putBoolean(QueryBuilder.create("prefs_was_shown_").append(GlobalData.getInstance().getCurrentUser().getUserId()).toString(), true).apply();
            }
            dialog.dismiss();
        }
    }
}
