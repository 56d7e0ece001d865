/*
 * A Parcelable record of one notification setting: its event type name, target audience, message
 * texts and a ChannelStatus flag per channel. Static helpers filter lists of settings through
 * EventSettingFilter or SalonSettingFilter, and the event list is then sorted by type. findSetting
 * looks a setting up in the current master's list by parsed type and target.
 * dispatchEventNotifications uses that lookup for an event change. It hands SMS delivery to
 * SmsSender through TaskManager, or builds, saves and shows a WhatsApp reminder. Equality and
 * hashing depend only on name and target.
 */
package ru.dalvetix.model.master_notifications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.data.SalonQueries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import logging.AppLog;

import app.reminder2.ReminderScheduler;

import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.sms.SmsSender;

import tasks.TaskManager;

import app.template.SmsTemplateRenderer;

import app.util2.AppUtils;

public class NotificationSetting implements Parcelable
{
    public enum Type {
        approved_event,
        created_event,
        moved_event,
        canceled_event,
        rejected_event,
        updated_event,
        moved_to_new_master,

        unknown
    }
    /**
     * The order of this list sets the display order in sortCustomerSettings. It is also the
     * membership list used by EventSettingFilter.
     */
    public static List<String> eventNotificationTypes = Arrays.asList(
            Type.created_event.name(),
            Type.canceled_event.name(),
            Type.rejected_event.name(),
            Type.approved_event.name(),
            Type.moved_event.name(),
            Type.updated_event.name());

    /**
     * Only moved_to_new_master counts as a salon type. SalonSettingFilter uses this list.
     */
    public static List<String> salonNotificationTypes = Arrays.asList(
            Type.moved_to_new_master.name()
    );
    public String id;
    public String name;
    public SmsSetting.Target target;
    public String  title;
    public String  message;
    public ChannelStatus  is_active;
    public ChannelStatus  is_notification;
    public ChannelStatus  is_email;
    public ChannelStatus  is_sms_server;
    public ChannelStatus  is_sms_ios;
    public ChannelStatus  is_sms_android;
    public ChannelStatus  is_whatsapp;
    public ChannelStatus  is_reminder;
    public String user_message;

    public NotificationSetting()
    {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. target is restored by
     * ordinal, so reordering SmsSetting.Target constants changes what parceled data means.
     * ChannelStatus.valueOf throws if a stored string is null or not a constant name.
     */
    public NotificationSetting(Parcel in)
    {
        id = in.readString();
        name = in.readString();
        target = SmsSetting.Target.values()[in.readInt()];
        title = in.readString();
        message = in.readString();
        is_active = ChannelStatus.valueOf(in.readString());
        is_notification = ChannelStatus.valueOf(in.readString());
        is_email = ChannelStatus.valueOf(in.readString());
        is_sms_server = ChannelStatus.valueOf(in.readString());
        is_sms_ios = ChannelStatus.valueOf(in.readString());
        is_sms_android = ChannelStatus.valueOf(in.readString());
        is_whatsapp = ChannelStatus.valueOf(in.readString());
        is_reminder = ChannelStatus.valueOf(in.readString());
        user_message = in.readString();
    }

    public static final Creator<NotificationSetting> CREATOR = new Creator<NotificationSetting>() {
        @Override
        public NotificationSetting createFromParcel(Parcel in) {
            return new NotificationSetting(in);
        }

        @Override
        public NotificationSetting[] newArray(int size) {
            return new NotificationSetting[size];
        }
    };

    /**
     * Filters first, then sorts the survivors by the index of their name in
     * eventNotificationTypes. Example: approved_event (index 3) against created_event (index 0)
     * gives 3 - 0 = 3, so created_event comes first.
     */
    public static ArrayList<NotificationSetting> sortCustomerSettings(List<NotificationSetting> events, boolean wantEnabled) {
        final ArrayList<NotificationSetting> eventSettings = AppUtils.filter(events, new EventSettingFilter(wantEnabled));
        // order by position of the setting's name in eventNotificationTypes
        Collections.sort(eventSettings, new Comparator<NotificationSetting>()
        {
            @Override
            public int compare(NotificationSetting setting1, NotificationSetting setting2)
            {
                // The loop resolves setting1's name to its list entry. A name not in the list
                // leaves null, and indexOf then gives -1, although the filter has already removed
                // such names.
                String type1 = null;
                if (eventNotificationTypes != null) {
                    for (String type : eventNotificationTypes) {
                        if (type.equals(setting1.name)) {
                            type1 = type;
                            break;
                        }
                    }
                }
                int t1 = eventNotificationTypes.indexOf(type1);
                String type2 = null;
                if (eventNotificationTypes != null) {
                    for (String type : eventNotificationTypes) {
                        if (type.equals(setting2.name)) {
                            type2 = type;
                            break;
                        }
                    }
                }
                int t2 = eventNotificationTypes.indexOf(type2);
                // Indices lie between -1 and 5, so the subtraction cannot overflow.
                return t1 - t2;
            }
        });
        return eventSettings;
    }

    /**
     * Unlike the customer list, the salon result is not sorted; the salon type list holds a single
     * type.
     */
    public static ArrayList<NotificationSetting> filterSalonSettings(List<NotificationSetting> events, boolean wantEnabled) {
        return AppUtils.filter(events, new SalonSettingFilter(wantEnabled));
    }

    /**
     * Maps name to a Type constant. A null name, which makes valueOf throw NullPointerException,
     * or an unrecognized name yields unknown. Example: "moved_event" gives moved_event, while
     * "foo" gives unknown.
     */
    public Type parseType()
    {
        Type t;
        try {
            t = Type.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            t = Type.unknown;
        }
        return t;
    }

    /**
     * Needs a current master, since getMasterNotificationsSettings is called on it directly.
     * Matches on the parsed type, so asking for unknown matches any setting whose name is
     * unrecognized. Callers treat a null result as no match.
     */
    public static NotificationSetting findSetting( Type type, SmsSetting.Target target )
    {
        Master m = GlobalData.getInstance().getCurrentMaster();
        return AppUtils.find(m.getMasterNotificationsSettings(),
                o -> o.parseType() == type && o.target == target);
    }

    /**
     * Only name and target take part, matching hashCode. Two settings that differ in id, texts or
     * channel flags compare equal, which affects lookups and contains checks in collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationSetting that = (NotificationSetting) o;

        if (!Objects.equals(name, that.name)) return false;
        return target == that.target;
    }

    public boolean isActive() {
        return is_active == ChannelStatus.enabled;
    }

    /**
     * Returns true at the first NotificationChannel constant that reports itself enabled for this
     * setting, and false if none does.
     */
    public boolean hasAnyChannel() {
        for (NotificationChannel c : NotificationChannel.values()) {
            if (c.isEnabled(this) ) {
                return true;
            }
        }
        return false;
    }

    public void setIsActive( boolean newValue ) {
       is_active = newValue ? ChannelStatus.enabled : ChannelStatus.disabled;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (target != null ? target.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor. target and every ChannelStatus field must be
     * non-null here, because ordinal() and toString() are called on them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(target.ordinal());
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(is_active.toString());
        dest.writeString(is_notification.toString());
        dest.writeString(is_email.toString());
        dest.writeString(is_sms_server.toString());
        dest.writeString(is_sms_ios.toString());
        dest.writeString(is_sms_android.toString());
        dest.writeString(is_whatsapp.toString());
        dest.writeString(is_reminder.toString());
        dest.writeString(user_message);
    }

    /**
     * Does nothing unless the event has a contact with a non-empty digits-only phone and is not in
     * the past. The SMS and WhatsApp branches are checked independently, so one call can trigger
     * both.
     */
    public static void dispatchEventNotifications(final Event event, NotificationSetting.Type type) {
        AppLog.Logger.d("SmsNotificationManager", "dispatchSessionEventNotifications event:" + event.id + " type:" + type);

        if( event.contact != null && !TextUtils.isEmpty(event.contact.getDigitsPhone()) && !event.isPast())
        {
            NotificationSetting smsSetting = findSetting(type, SmsSetting.Target.customer);
            // SMS needs the setting active and its is_sms_android flag enabled. TaskManager gets
            // both an action that sends now and one that queues the SMS.
            if (smsSetting != null && smsSetting.is_active == ChannelStatus.enabled && smsSetting.is_sms_android == ChannelStatus.enabled) {
                AppLog.Logger.d("SmsNotificationManager", "dispatchSessionEventNotifications dispatching sms");
                TaskManager.instance.runWhenReady(
                        () -> SmsSender.sendEventSms(smsSetting, event),
                        () -> SmsSender.queueEventSms(smsSetting, event));
            }
            // Same type and target as the SMS lookup, so this finds the same setting.
            NotificationSetting whatsappSetting = findSetting(type, SmsSetting.Target.customer);
            if (whatsappSetting != null && whatsappSetting.is_active == ChannelStatus.enabled && whatsappSetting.is_whatsapp == ChannelStatus.enabled) {
                ReminderScheduler scheduler = ReminderScheduler.instance;
                // The logged availability ORs two flags, but the gate below requires
                // scheduler.isRemindersEnabled() on its own.
                AppLog.Logger.d("MasterReminderScheduler", "dispatch" + whatsappSetting.name.toString() + " whatsapp, availability: "
                        + (MasterRemindSettingsActivity.areNotificationsEnabled() || scheduler.isRemindersEnabled()));
                Master master = GlobalData.getInstance().getCurrentMaster();
                // Besides the channel flags, the WhatsApp path needs a current master, a ready
                // TaskManager and reminders enabled in the scheduler.
                if (master != null && TaskManager.instance.isReady() && scheduler.isRemindersEnabled()
                        && whatsappSetting.isActive() && NotificationChannel.WHATSAPP.isEnabled(whatsappSetting)) {
                    // If event.master_id finds no master, the current master stands in.
                    Master eventMaster = SalonQueries.getMasterById(event.master_id);
                    if (eventMaster == null) {
                        eventMaster = master;
                    }
                    Master employer;
                    // An employer_id of zero or less means no employer, and the current master is
                    // used. If the lookup fails, hostMaster below falls back to the current master
                    // too.
                    if (event.employer_id > 0) {
                        employer = SalonQueries.getMasterById(event.employer_id);
                    } else {
                        employer = master;
                    }
                    Master hostMaster = employer != null ? employer : master;

                    ReminderNotification notification = new ReminderNotification();
                    notification.eventDate = event.date;
                    // masterId is always the current master's id, even when the event belongs to
                    // another master.
                    notification.masterId = GlobalData.getInstance().getCurrentMaster().id;
                    notification.eventHour = event.start_slot;
                    notification.duration = event.duration;
                    notification.eventId = event.id;
                    notification.masterName = eventMaster.getName();
                    notification.hostMasterName = hostMaster.getName();
                    notification.period = 0;
                    notification.channel = "whatsapp";
                    notification.text = whatsappSetting.message;
                    notification.notificationType = whatsappSetting.name;
                    Contact customer = event.contact;
                    // The outer condition already guarantees a contact, so these fields are always
                    // filled on this path.
                    if (customer != null) {
                        notification.customerPhone = customer.getDigitsPhone();
                        notification.customerName = event.contact.getName();
                    }
                    notification.fillParams(event, eventMaster);

                    String text;
                    // If rendering fails, the stack trace is printed and the text becomes empty.
                    // The notification is still saved and shown with that empty text.
                    try {
                        text = new SmsTemplateRenderer().renderTemplate(scheduler.context, whatsappSetting.message,
                                SmsTemplateRenderer.TemplateValues.forEvent(event, eventMaster));
                    } catch (SmsTemplateRenderer.TemplateException e) {
                        e.printStackTrace();
                        text = "";
                    }
                    // The notification is marked sent and saved before the WhatsApp notification is shown.
                    notification.sent = true;
                    notification.save();
                    scheduler.showWhatsappNotification(notification, text);
                }
            }
        }
    }
}
