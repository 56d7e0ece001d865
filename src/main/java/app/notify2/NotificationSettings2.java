/*
 * Builds an editable, parcelable snapshot of one notification setting: its template texts, sample
 * values for each template placeholder, and which delivery channels are enabled and in what state.
 * The main constructor reads an item holding an SMS setting or a plain notification setting,
 * always preferring the SMS setting when present, and keeps the chosen setting as source. Sample
 * values use tomorrow at 12:30 and 13:00 plus the current master's first service, the first
 * contact and master names. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package app.notify2;


import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.notify.NotificationItem;
import app.bradavel.BradaVelManager;
import app.template.SmsTemplateRenderer;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.Service;

import app.data.SalonQueries;
import helpers.MasterState;

public final class NotificationSettings2 implements Parcelable {
    /**
     * One entry for each placeholder key of the empty template values, in that map's order, except
     * the keys skipped below.
     */
    public ArrayList<NotificationParam> params;

    public String smsText;
    public String userText;
    /**
     * The main constructor fills this with every NotificationChannel in enum order, so lookups in
     * onlySmsServer find a value.
     */
    public LinkedHashMap<NotificationChannel, Boolean> channelEnabled;
    public LinkedHashMap<NotificationChannel, ChannelStatus> channelStatus;
    public String description;
    public boolean enabled;
    /**
     * Not set by the main constructor, so it starts false there; only the Parcel round trip
     * carries a value.
     */
    public boolean sendable;
    public Parcelable source;

    public static final Parcelable.Creator<NotificationSettings2> CREATOR = new Parcelable.Creator<NotificationSettings2>() {
        @Override
        public NotificationSettings2 createFromParcel(Parcel in) {
            return new NotificationSettings2(in);
        }

        @Override
        public NotificationSettings2[] newArray(int size) {
            return new NotificationSettings2[size];
        }
    };

    /**
     * enabled is stored as given. When smsSetting is null, the item must carry a
     * notificationSetting.
     */
    public NotificationSettings2(Context context, NotificationItem item, boolean enabled) {
        Calendar calendar = Calendar.getInstance();
        Calendar startOfDay = AppUtils.startOfDay(calendar);
        // Sample session time: today's midnight moved to 12:30 and then one day ahead, i.e.
        // tomorrow at 12:30.
        startOfDay.set(Calendar.HOUR_OF_DAY, 12);
        startOfDay.set(Calendar.MINUTE, 30);
        startOfDay.add(Calendar.DAY_OF_YEAR, 1);
        Calendar calendar2 = Calendar.getInstance();
        Calendar startOfDay2 = AppUtils.startOfDay(calendar2);
        startOfDay2.set(Calendar.HOUR_OF_DAY, 13);
        startOfDay2.add(Calendar.DAY_OF_YEAR, 1);

        this.enabled = enabled;
        this.params = new ArrayList<>();

        SmsTemplateRenderer.TemplateValues smsVars = SmsTemplateRenderer.TemplateValues.empty();
        boolean multi = MasterState.isMultiMaster();

        for (String key : smsVars.values.keySet()) {
            // name is offered only with several masters. A single master uses master_name instead,
            // matching the template rewrite below.
            if (key.equals("name") && !multi) continue;
            // "from_time" only applies to the moved-event notification
            if (key.equals("from_time") && (item.smsSetting != null || !item.notificationSetting.name.equals("moved_event"))) continue;

            NotificationParam p = new NotificationParam();
            p.key = key;
            switch (key) {
                case "date":
                    p.title = context.getString(R.string.new_notification_param_name_date);
                    p.value = AppUtils.formatDate(startOfDay.getTime());
                    break;
                case "time":
                    p.title = context.getString(R.string.new_notification_param_name_time);
                    p.value = AppUtils.formatTime(startOfDay.getTime());
                    break;
                case "from_time":
                    p.title = context.getString(R.string.new_notification_param_name_from_time);
                    // The session's earlier time: tomorrow at 13:00.
                    p.value = AppUtils.formatTime(startOfDay2.getTime());
                    break;
                case "start_time":
                    p.title = context.getString(R.string.new_notification_param_name_start_time);
                    p.value = AppUtils.formatDateTime(startOfDay.getTime());
                    break;
                case "service_name":
                    p.title = context.getString(R.string.new_notification_param_name_service_name);
                    // An empty service list falls back to a default service name string.
                    List<Service> services = GlobalData.getInstance().getCurrentMaster().getServicesOrEmpty();
                    if (services.isEmpty()) {
                        p.value = context.getString(R.string.new_notification_param_default_service_name);
                    } else {
                        p.value = services.get(0).name;
                    }
                    break;
                case "client_name":
                    p.title = context.getString(R.string.new_notification_param_name_client_name);
                    // The first contact's legal name is used as the sample, or a default client
                    // name when the list is empty.
                    ArrayList<Contact> contacts = (ArrayList) SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
                    if (contacts.isEmpty()) {
                        p.value = context.getString(R.string.new_notification_param_default_client_name);
                    } else {
                        p.value = contacts.get(0).getLegalName();
                    }
                    break;
                case "master_name":
                    // The label depends only on whether several masters exist. The value is the
                    // first hosted master when there are several and the list is non-empty;
                    // otherwise it is the current master.
                    p.title = context.getString(multi ? R.string.new_notification_param_name_master_name : R.string.new_notification_param_name_name);
                    List<Master> masters = SalonQueries.getCurrentHostedMasters();
                    if (multi && !masters.isEmpty()) {
                        p.value = masters.get(0).getName();
                    } else {
                        Master master = GlobalData.getInstance().getCurrentMaster();
                        p.value = master.getName();
                    }
                    break;
                // Reached only with several masters, since name is skipped otherwise.
                case "name":
                    p.title = context.getString(R.string.new_notification_param_name_name_salon);
                    Master master = GlobalData.getInstance().getCurrentMaster();
                    p.value = master.getName();
                    break;
            }
            // A key not handled by the switch still gets an entry, with only its key set.
            this.params.add(p);
        }

        // The SMS setting's text wins whenever the item has one; the notification setting is read
        // only when smsSetting is null.
        this.smsText = item.smsSetting != null ? item.smsSetting.sms_text : item.notificationSetting.message;
        this.userText = item.smsSetting != null ? item.smsSetting.user_text : item.notificationSetting.user_message;
        // An empty user text falls back to the same source text as smsText.
        if (TextUtils.isEmpty(this.userText)) {
            this.userText = item.smsSetting != null ? item.smsSetting.sms_text : item.notificationSetting.message;
        }
        // For a single master, %{name} in both texts becomes %{master_name}, the key that stays in
        // params; e.g. "Hi from %{name}" becomes "Hi from %{master_name}".
        if (!multi) {
            this.smsText = this.smsText.replace("%{name}", "%{master_name}");
            this.userText = this.userText.replace("%{name}", "%{master_name}");
        }

        this.description = item.toString();

        this.channelEnabled = new LinkedHashMap<>();
        for (NotificationChannel channel : NotificationChannel.values()) {
            // Each channel is asked about the SMS setting when there is one, otherwise about the
            // notification setting.
            this.channelEnabled.put(channel, item.smsSetting != null ? channel.isSmsEnabled(item.smsSetting) : channel.isNotificationEnabled(item.notificationSetting));
        }

        this.channelStatus = new LinkedHashMap<>();
        for (NotificationChannel channel : NotificationChannel.values()) {
            this.channelStatus.put(channel, item.smsSetting != null ? channel.getSmsStatus(item.smsSetting) : channel.getNotificationStatus(item.notificationSetting));
        }

        this.source = item.smsSetting != null ? item.smsSetting : item.notificationSetting;
    }

    /**
     * True only when SMS_SERVER is enabled and no other channel is. Unboxing needs a non-null
     * value for every channel, which the main constructor provides.
     */
    public final boolean onlySmsServer() {
        for (NotificationChannel channel : this.channelEnabled.keySet()) {
            if (this.channelEnabled.get(channel) && channel != NotificationChannel.SMS_SERVER) {
                return false;
            }
        }
        return this.channelEnabled.get(NotificationChannel.SMS_SERVER);
    }

    /**
     * True when the reminders_via_messengers feature is allowed or when the server SMS channel is
     * the only one enabled.
     */
    public final boolean remindersViaMessengers() {
        return BradaVelManager.isFeatureAllowed(SalonApp.instance, "reminders_via_messengers") || onlySmsServer();
    }

    /**
     * Leaves every field null or false.
     */
    public NotificationSettings2() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. params and both maps go through
     * Java serialization, so their contents must be Serializable.
     */
    public NotificationSettings2(Parcel in) {
        this.params = (ArrayList) in.readSerializable();
        this.smsText = in.readString();
        this.userText = in.readString();
        this.channelEnabled = (LinkedHashMap) in.readSerializable();
        this.channelStatus = (LinkedHashMap) in.readSerializable();
        this.description = in.readString();
        this.source = in.readParcelable(NotificationSettings2.class.getClassLoader());
        this.enabled = in.readInt() != 0;
        this.sendable = in.readInt() != 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.params);
        dest.writeString(this.smsText);
        dest.writeString(this.userText);
        dest.writeSerializable(this.channelEnabled);
        dest.writeSerializable(this.channelStatus);
        dest.writeString(this.description);
        // source is written with flags 0 and read back with this class's class loader.
        dest.writeParcelable(this.source, 0);
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeInt(this.sendable ? 1 : 0);
    }
}
