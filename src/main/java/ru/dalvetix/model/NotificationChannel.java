/*
 * Maps each delivery channel to a display title and to the matching ChannelStatus field of an
 * SmsSetting or a NotificationSetting, reading and writing those fields through parallel switches.
 * The boolean helpers compare a field with enabled only, and every alias method forwards to
 * isEnabled. channelsFor walks values() to list the channels that are on in an SmsSetting. getInfo
 * picks the information card a channel shows.
 */
package ru.dalvetix.model;

import android.content.Context;

import java.util.ArrayList;

import app.bradavel.BradaVelManager;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity.NotificationInfo;

/**
 * A way a notification reaches its receiver, with the flag that switches it in an SmsSetting and
 * in a NotificationSetting. A missing flag counts as disabled.
 */
public enum NotificationChannel {
    SMS,
    WHATSAPP,
    SMS_SERVER,
    EMAIL,
    REMINDER,
    NOTIFICATION;

    /**
     * Shown instead of turning on WHATSAPP while reminders through messengers are not paid for.
     */
    public static final NotificationInfo premiumFeatureDescription = new NotificationInfo(null,
            R.string.new_notification_paid_feature_title, R.string.new_notification_paid_feature_text);
    /**
     * "Nothing to tell" about a channel; it opens no information screen and shows no premium mark.
     */
    public static final NotificationInfo emptyFeatureDescription = new NotificationInfo(null, 0, 0);

    static {
        // Cleared in the static block, which runs once while the enum class initialises, before
        // getInfo can hand out this shared instance.
        emptyFeatureDescription.enabled = false;
    }

    /**
     * Titles are read from resources on each call, so they follow the locale of the context passed
     * in.
     */
    public final String getTitle(Context context) {
        switch (this) {
            case SMS:
                return context.getString(R.string.marketing_channel_sms_device);
            case WHATSAPP:
                return context.getString(R.string.sms_channel_whatsapp);
            case SMS_SERVER:
                return context.getString(R.string.marketing_channel_sms_service);
            case EMAIL:
                return context.getString(R.string.marketing_channel_email);
            case REMINDER:
                return context.getString(R.string.marketing_channel_internal);
            // NOTIFICATION falls to default here and in every switch below. A new constant without
            // its own case would silently use NOTIFICATION's title and fields.
            default:
                return context.getString(R.string.marketing_channel_notification);
        }
    }

    /**
     * The name listed in a setting's summary of its channels.
     */
    public final String getLabel(Context context) {
        return getTitle(context);
    }

    public final ChannelStatus getSmsStatus(SmsSetting setting) {
        ChannelStatus status;
        // Each case must name the same field that applyToSmsSetting writes for that channel.
        // Otherwise a status set through one method is not read back by the other.
        switch (this) {
            case SMS:
                status = setting.is_send_sms_by_android;
                break;
            case WHATSAPP:
                status = setting.is_send_whatsapp_by_android;
                break;
            case SMS_SERVER:
                status = setting.enable_sms;
                break;
            case EMAIL:
                status = setting.enable_email;
                break;
            case REMINDER:
                status = setting.enable_reminder;
                break;
            default:
                status = setting.enable_notification;
                break;
        }
        // Example: for EMAIL, a setting whose enable_email is null reads as disabled, so isEnabled
        // is false and channelsFor leaves EMAIL out.
        return status == null ? ChannelStatus.disabled : status;
    }

    public final ChannelStatus getNotificationStatus(NotificationSetting setting) {
        ChannelStatus status;
        // Mirrors getSmsStatus over the NotificationSetting fields. Each case must stay paired
        // with applyToNotificationSetting.
        switch (this) {
            case SMS:
                status = setting.is_sms_android;
                break;
            case WHATSAPP:
                status = setting.is_whatsapp;
                break;
            case SMS_SERVER:
                status = setting.is_sms_server;
                break;
            case EMAIL:
                status = setting.is_email;
                break;
            case REMINDER:
                status = setting.is_reminder;
                break;
            default:
                status = setting.is_notification;
                break;
        }
        return status == null ? ChannelStatus.disabled : status;
    }

    /**
     * Any status other than enabled gives false, including a null field.
     */
    public final boolean isEnabled(SmsSetting setting) {
        return getSmsStatus(setting) == ChannelStatus.enabled;
    }

    public final boolean isEnabled(NotificationSetting setting) {
        return getNotificationStatus(setting) == ChannelStatus.enabled;
    }

    // The names below are the ones the settings screens use for isEnabled and channelsFor.

    public final boolean isEnabledFor(SmsSetting setting) {
        return isEnabled(setting);
    }

    public final boolean isSmsEnabled(SmsSetting setting) {
        return isEnabled(setting);
    }

    public final boolean isEnabledForSmsSetting(SmsSetting setting) {
        return isEnabled(setting);
    }

    public final boolean isEnabledFor(NotificationSetting setting) {
        return isEnabled(setting);
    }

    public final boolean isEnabledForSetting(NotificationSetting setting) {
        return isEnabled(setting);
    }

    public final boolean isNotificationEnabled(NotificationSetting setting) {
        return isEnabled(setting);
    }

    public final boolean matches(NotificationSetting setting) {
        return isEnabled(setting);
    }

    /**
     * Passing null clears the field, which getSmsStatus then reads as disabled.
     */
    public final void applyToSmsSetting(SmsSetting setting, ChannelStatus status) {
        switch (this) {
            case SMS:
                setting.is_send_sms_by_android = status;
                break;
            case WHATSAPP:
                setting.is_send_whatsapp_by_android = status;
                break;
            case SMS_SERVER:
                setting.enable_sms = status;
                break;
            case EMAIL:
                setting.enable_email = status;
                break;
            case REMINDER:
                setting.enable_reminder = status;
                break;
            default:
                setting.enable_notification = status;
                break;
        }
    }

    public final void applyToNotificationSetting(NotificationSetting setting, ChannelStatus status) {
        switch (this) {
            case SMS:
                setting.is_sms_android = status;
                break;
            case WHATSAPP:
                setting.is_whatsapp = status;
                break;
            case SMS_SERVER:
                setting.is_sms_server = status;
                break;
            case EMAIL:
                setting.is_email = status;
                break;
            case REMINDER:
                setting.is_reminder = status;
                break;
            default:
                setting.is_notification = status;
                break;
        }
    }

    /**
     * Only enabled or disabled is ever written through this path.
     */
    public final void setEnabled(SmsSetting setting, boolean enabled) {
        applyToSmsSetting(setting, enabled ? ChannelStatus.enabled : ChannelStatus.disabled);
    }

    public final void setEnabled(NotificationSetting setting, boolean enabled) {
        applyToNotificationSetting(setting, enabled ? ChannelStatus.enabled : ChannelStatus.disabled);
    }

    /**
     * The channels enabled in the setting, in declaration order.
     */
    public static ArrayList<NotificationChannel> channelsFor(SmsSetting setting) {
        // Example: with only EMAIL and SMS enabled, the list is [SMS, EMAIL], following
        // declaration order. An all-disabled setting gives an empty list, never null.
        ArrayList<NotificationChannel> channels = new ArrayList<>();
        for (NotificationChannel channel : values()) {
            if (channel.isEnabled(setting)) {
                channels.add(channel);
            }
        }
        return channels;
    }

    public static ArrayList<NotificationChannel> forSetting(SmsSetting setting) {
        return channelsFor(setting);
    }

    /**
     * The setting is not consulted. The card depends only on the channel and the paid-feature
     * check, and the same holds for getNotificationSettingInfo.
     */
    public final NotificationInfo getSmsSettingInfo(SmsSetting setting) {
        return getInfo();
    }

    public final NotificationInfo getNotificationSettingInfo(NotificationSetting setting) {
        return getInfo();
    }

    /**
     * Reminders through WhatsApp are a paid feature; every other channel has nothing to tell.
     */
    private NotificationInfo getInfo() {
        // Checked on every call rather than cached, so the card follows whatever BradaVelManager
        // answers at that moment.
        if (this == WHATSAPP && !BradaVelManager.isFeatureAllowed(SalonApp.instance, "reminders_via_messengers")) {
            return premiumFeatureDescription;
        }
        // The same shared instance goes to every channel that gets no premium card, so changing
        // its fields changes them all.
        return emptyFeatureDescription;
    }
}
