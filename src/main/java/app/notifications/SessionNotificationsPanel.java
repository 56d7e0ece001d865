/*
 * Builds a read-only list of the customer notifications a new session will trigger, each row
 * showing a setting's title and its enabled channels. The listener decides whether the panel shows
 * at all and which notification type is highlighted. refresh fills the rows from the current
 * master, first from its notification settings and then from its SMS settings with the SMS channel
 * left out. It hides the whole panel when no row was added.
 */
package app.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class SessionNotificationsPanel {

    public ViewGroup sessionNotificationsLayout;
    public ViewGroup notificationList;
    public NotificationListListener listener;

    public SessionNotificationsPanel(View view, NotificationListListener listener) {
        sessionNotificationsLayout = view.findViewById(R.id.new_session_notifications_layout);
        notificationList = view.findViewById(R.id.notification_list);
        this.listener = listener;
        // Runs after the listener is set, because refresh queries it before anything else.
        refresh();
    }

    public void refresh() {
        // When hidden this way, rows from an earlier refresh are left in place; only the outer
        // layout is gone.
        if (!listener.shouldShowSessionNotifications()) {
            sessionNotificationsLayout.setVisibility(View.GONE);
            return;
        }

        NotificationSetting.Type notificationType = listener.getExpectedNotification();
        // Clears rows from a previous refresh so that calling it again does not duplicate them.
        notificationList.removeAllViews();
        ArrayList<NotificationSetting> masterSettings = GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings();

        LayoutInflater inflater = LayoutInflater.from(sessionNotificationsLayout.getContext());
        StringBuilder builder = new StringBuilder();

        // Customer settings come first in their sorted order; salon settings are appended only
        // when the master has employees.
        ArrayList<NotificationSetting> settings = new ArrayList<>();
        settings.addAll(NotificationSetting.sortCustomerSettings(masterSettings, true));
        if (GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
            settings.addAll(NotificationSetting.filterSalonSettings(masterSettings, true));
        }

        for (NotificationSetting setting : settings) {
            // A row is made only for an active setting with at least one channel and a customer
            // target, so salon settings appended above also need that target.
            if (setting.isActive() && setting.hasAnyChannel() && setting.target == SmsSetting.Target.customer) {
                // Inflated against the outer layout for its layout params but not attached; it is
                // added to notificationList below.
                View itemView = inflater.inflate(R.layout.list_item_sms_notification, sessionNotificationsLayout, false);

                // The builder is reused for every row, so it is reset here; with enabled labels A
                // and B the text becomes "Title (A, B)", with the comma only before the second and
                // later labels.
                builder.setLength(0);
                builder.append(setting.title);
                builder.append(" (");
                int numAddedChannels = 0;
                for (NotificationChannel channel : NotificationChannel.values()) {
                    if (channel.isEnabledForSetting(setting)) {
                        if (numAddedChannels > 0) builder.append(", ");
                        numAddedChannels++;
                        builder.append(channel.getLabel(sessionNotificationsLayout.getContext()));
                    }
                }
                builder.append(')');
                TextView name = (TextView) itemView.findViewById(R.id.notification_name);
                name.setTextSize(16);
                name.setText(builder.toString());
                itemView.findViewById(R.id.disclosure).setVisibility(View.GONE);
                // Highlights the row whose type matches the one the listener expects.
                if (setting.parseType() == notificationType) itemView.setBackgroundResource(R.color.notification_item_not_read);
                notificationList.addView(itemView);
            }
        }

        // SMS settings are created if missing; the SMS channel is dropped from each, and a setting
        // with no other channel gets no row.
        for (SmsSetting smsSetting : GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().selectCustomerSettings(true)) {
            ArrayList<NotificationChannel> channels = NotificationChannel.channelsFor(smsSetting);
            if (channels.contains(NotificationChannel.SMS)) channels.remove(NotificationChannel.SMS);
            if (channels.isEmpty()) continue;
            View itemView = inflater.inflate(R.layout.list_item_sms_notification, sessionNotificationsLayout, false);

            builder.setLength(0);
            builder.append(smsSetting.title);
            builder.append(" (");
            int numAddedChannels = 0;
            for (NotificationChannel channel : channels) {
                // A listed channel still appears only if it is enabled for this setting, so a row
                // can read as just the title with empty parentheses.
                if (channel.isEnabledForSmsSetting(smsSetting)) {
                    if (numAddedChannels > 0) builder.append(", ");
                    numAddedChannels++;
                    builder.append(channel.getLabel(sessionNotificationsLayout.getContext()));
                }
            }
            builder.append(')');
            TextView name = (TextView) itemView.findViewById(R.id.notification_name);
            name.setTextSize(16);
            name.setText(builder.toString());
            itemView.findViewById(R.id.disclosure).setVisibility(View.GONE);

            // These rows are never highlighted, unlike the ones from notification settings.
            notificationList.addView(itemView);
        }

        // Visible only if at least one row was added in either pass.
        sessionNotificationsLayout.setVisibility(notificationList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }


    public interface NotificationListListener {
        boolean shouldShowSessionNotifications();

        NotificationSetting.Type getExpectedNotification();
    }

}
