/*
 * Clickable text span that, when tapped, passes the GoogleCalendarSyncActivity fixed at
 * construction to AppUtils.handleLinkClick.
 */
package app.callbacks;

import android.text.style.ClickableSpan;
import android.view.View;

import app.util2.AppUtils;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public final class ActivityLinkSpan extends ClickableSpan {
    public final GoogleCalendarSyncActivity activity;

    public ActivityLinkSpan(GoogleCalendarSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        AppUtils.handleLinkClick(activity);
    }
}
