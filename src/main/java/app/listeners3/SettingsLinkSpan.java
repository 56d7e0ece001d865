/*
 * Clickable text span that, when tapped, opens system settings through AppUtils.openSystemSettings
 * for the SMS channel selection screen it holds.
 */
package app.listeners3;

import android.text.style.ClickableSpan;
import android.view.View;

import app.util2.AppUtils;

import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;

public final class SettingsLinkSpan extends ClickableSpan {
    public final SmsChannelSelectionActivity activity;

    public SettingsLinkSpan(SmsChannelSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        AppUtils.openSystemSettings(activity);
    }
}
