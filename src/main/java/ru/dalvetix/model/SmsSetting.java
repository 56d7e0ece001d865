/*
 * Holds one notification setting for a target and a period, made of per-channel on/off statuses
 * and a message text for each channel. LoganSquare maps it to and from JSON through
 * SmsSetting$$JsonObjectMapper, and Android Parcel passes it between components, with
 * writeToParcel and the Parcel constructor sharing one fixed field order. A copy constructor,
 * boolean getters and setters over the status fields, and value-based equals and hashCode support
 * editing a copy and comparing it with the original. targetKey combines target and period into one
 * string key.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SmsSetting implements Parcelable {
    /**
     * Parcels store a target by its ordinal, so constant order matters: customer is 0 and master
     * is 1. Reordering or inserting constants changes which target an existing parcel yields. JSON
     * matches the constant names exactly.
     */
    public enum Target {
        customer, master
    }

    /**
     * The helpers below treat only ChannelStatus.enabled as on, so a null status, or any other
     * value, reads as off.
     */
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus is_active;
    public       String        title;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus is_send_sms_by_ios;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus is_send_sms_by_android;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus is_send_push_by_android;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus is_send_whatsapp_by_android;
    /**
     * Defaults to 0 when absent from JSON. It is also part of targetKey.
     */
    public       int           period;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus enable_notification;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus enable_push;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus enable_sms;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus enable_email;
    @JsonField(typeConverter = ChannelStatus.ChannelStatusConverter.class)
    public       ChannelStatus enable_reminder;
    public       String        notification_text;
    public       String        push_text;
    public       String        sms_text;
    public       String        user_text;
    public       String        email_text;
    public       String        whatsapp_text;
    /**
     * Written to JSON by name and to a Parcel by ordinal.
     */
    @JsonField(typeConverter = TargetConverter.class)
    public       Target        target;

    /**
     * Appends the decimal period to the constant name: customer with period 24 gives "customer24".
     * target must be non-null, or name() throws NullPointerException.
     */
    public String targetKey() { return target.name() + Integer.toString(period); }

    public SmsSetting() {
    }

    /**
     * Assigns each of the nineteen fields from setting, so both objects share the same field
     * values. The setters below replace fields rather than change them, so calling them on the
     * copy leaves setting as it was.
     */
    public SmsSetting(SmsSetting setting) {
        is_active = setting.is_active;
        title = setting.title;
        is_send_sms_by_ios = setting.is_send_sms_by_ios;
        is_send_sms_by_android = setting.is_send_sms_by_android;
        is_send_push_by_android = setting.is_send_push_by_android;
        is_send_whatsapp_by_android = setting.is_send_whatsapp_by_android;
        period = setting.period;
        enable_notification = setting.enable_notification;
        enable_push = setting.enable_push;
        enable_sms = setting.enable_sms;
        enable_email = setting.enable_email;
        enable_reminder = setting.enable_reminder;
        notification_text = setting.notification_text;
        push_text = setting.push_text;
        sms_text = setting.sms_text;
        user_text = setting.user_text;
        whatsapp_text = setting.whatsapp_text;
        email_text = setting.email_text;
        target = setting.target;
    }


    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<SmsSetting> CREATOR = new Creator<SmsSetting>() {
        @Override
        public SmsSetting createFromParcel(Parcel in) {
            return new SmsSetting(in);
        }

        @Override
        public SmsSetting[] newArray(int size) {
            return new SmsSetting[size];
        }
    };

    /**
     * Returns false when is_active is null as well as when it is disabled.
     */
    public boolean isActive() {
        return is_active == ChannelStatus.enabled;
    }

    public boolean isSendPushByAndroid() {
        return is_send_push_by_android == ChannelStatus.enabled;
    }

    public boolean isSendWhatsappByAndroid() {
        return is_send_whatsapp_by_android == ChannelStatus.enabled;
    }

    /**
     * Only ever stores enabled or disabled, never null.
     */
    public void setActive(boolean active) {
        is_active = active ? ChannelStatus.enabled : ChannelStatus.disabled;
    }

    public void setEnablePush(boolean enablePush) {
        enable_push = enablePush ? ChannelStatus.enabled : ChannelStatus.disabled;
    }

    public void setSendPushByAndroid(boolean sendPushByAndroid){
        is_send_push_by_android = sendPushByAndroid ? ChannelStatus.enabled : ChannelStatus.disabled;
    }

    public void setSendSmsByAndroid(boolean smsByAndroid){
        is_send_sms_by_android = smsByAndroid ? ChannelStatus.enabled : ChannelStatus.disabled;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other. Each status is restored with valueOf from the string that toString
     * produced. Text fields may come back null.
     */
    public SmsSetting(Parcel in) {
        is_active = ChannelStatus.valueOf(in.readString());
        title = in.readString();
        is_send_sms_by_ios = ChannelStatus.valueOf(in.readString());
        is_send_sms_by_android = ChannelStatus.valueOf(in.readString());
        is_send_push_by_android = ChannelStatus.valueOf(in.readString());
        is_send_whatsapp_by_android = ChannelStatus.valueOf(in.readString());
        period = in.readInt();
        enable_notification = ChannelStatus.valueOf(in.readString());
        enable_push = ChannelStatus.valueOf(in.readString());
        enable_sms = ChannelStatus.valueOf(in.readString());
        enable_email = ChannelStatus.valueOf(in.readString());
        enable_reminder = ChannelStatus.valueOf(in.readString());
        notification_text = in.readString();
        push_text = in.readString();
        sms_text = in.readString();
        user_text = in.readString();
        email_text = in.readString();
        whatsapp_text = in.readString();
        // The stored ordinal indexes the constants, so 1 gives master. A value outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        target = Target.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(is_active.toString());
        dest.writeString(title);
        dest.writeString(is_send_sms_by_ios.toString());
        dest.writeString(is_send_sms_by_android.toString());
        dest.writeString(is_send_push_by_android.toString());
        dest.writeString(is_send_whatsapp_by_android.toString());
        dest.writeInt(period);
        dest.writeString(enable_notification.toString());
        dest.writeString(enable_push.toString());
        dest.writeString(enable_sms.toString());
        dest.writeString(enable_email.toString());
        dest.writeString(enable_reminder.toString());
        dest.writeString(notification_text);
        dest.writeString(push_text);
        dest.writeString(sms_text);
        dest.writeString(user_text);
        dest.writeString(email_text);
        dest.writeString(whatsapp_text);
        dest.writeInt(target.ordinal());
    }

    /**
     * Used by the JSON mapper for target, converting between the JSON string and the enum
     * constant.
     */
    public static class TargetConverter extends StringBasedTypeConverter<Target> {

        @Override
        public Target getFromString(String string) {
            // Needs the exact constant name: "master" works, while "Master" or any unknown text
            // throws IllegalArgumentException.
            return Target.valueOf(string);
        }

        @Override
        public String convertToString(Target object) {
            // Target does not override toString, so this returns the constant name, which
            // getFromString accepts back.
            return object.toString();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SmsSetting that = (SmsSetting) o;

        if (is_active != that.is_active) return false;
        if (is_send_sms_by_ios != that.is_send_sms_by_ios) return false;
        if (is_send_sms_by_android != that.is_send_sms_by_android) return false;
        if (is_send_push_by_android != that.is_send_push_by_android) return false;
        if (is_send_whatsapp_by_android != that.is_send_whatsapp_by_android) return false;
        if (period != that.period) return false;
        if (enable_notification != that.enable_notification) return false;
        if (enable_push != that.enable_push) return false;
        if (enable_sms != that.enable_sms) return false;
        if (enable_email != that.enable_email) return false;
        if (enable_reminder != that.enable_reminder) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (target != that.target) return false;
        if (notification_text != null ? !notification_text.equals(that.notification_text) : that.notification_text != null)
            return false;
        if (push_text != null ? !push_text.equals(that.push_text) : that.push_text != null)
            return false;
        if (sms_text != null ? !sms_text.equals(that.sms_text) : that.sms_text != null)
            return false;
        if (user_text != null ? !user_text.equals(that.user_text) : that.user_text != null)
            return false;
        if (whatsapp_text != null ? !whatsapp_text.equals(that.whatsapp_text) : that.whatsapp_text != null)
            return false;
        return email_text != null ? email_text.equals(that.email_text) : that.email_text == null;
    }

    @Override
    public int hashCode() {
        // Folds in the same nineteen fields that equals compares, each multiplied through by 31,
        // so equal objects get equal hashes. A null field adds 0, and the order differs from
        // equals without effect.
        int result = is_active != null ? is_active.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (is_send_sms_by_ios != null ? is_send_sms_by_ios.hashCode() : 0);
        result = 31 * result + (is_send_sms_by_android != null ? is_send_sms_by_android.hashCode() : 0);
        result = 31 * result + (is_send_push_by_android != null ? is_send_push_by_android.hashCode() : 0);
        result = 31 * result + (is_send_whatsapp_by_android != null ? is_send_whatsapp_by_android.hashCode() : 0);
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + period;
        result = 31 * result + (enable_notification != null ? enable_notification.hashCode() : 0);
        result = 31 * result + (enable_push != null ? enable_push.hashCode() : 0);
        result = 31 * result + (enable_sms != null ? enable_sms.hashCode() : 0);
        result = 31 * result + (enable_email != null ? enable_email.hashCode() : 0);
        result = 31 * result + (enable_reminder != null ? enable_reminder.hashCode() : 0);
        result = 31 * result + (notification_text != null ? notification_text.hashCode() : 0);
        result = 31 * result + (push_text != null ? push_text.hashCode() : 0);
        result = 31 * result + (sms_text != null ? sms_text.hashCode() : 0);
        result = 31 * result + (user_text != null ? user_text.hashCode() : 0);
        result = 31 * result + (email_text != null ? email_text.hashCode() : 0);
        result = 31 * result + (whatsapp_text != null ? whatsapp_text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Labels is_active as "active" and wraps each text in single quotes. Null fields print as
        // null.
        return "SmsSetting{" +
                "active=" + is_active +
                ", title='" + title + '\'' +
                ", is_send_sms_by_ios=" + is_send_sms_by_ios +
                ", is_send_sms_by_android=" + is_send_sms_by_android +
                ", is_send_push_by_android=" + is_send_push_by_android +
                ", is_send_whatsapp_by_android=" + is_send_whatsapp_by_android +
                ", target=" + target +
                ", period=" + period +
                ", enable_notification=" + enable_notification +
                ", enable_push=" + enable_push +
                ", enable_sms=" + enable_sms +
                ", enable_email=" + enable_email +
                ", enable_reminder=" + enable_reminder +
                ", notification_text='" + notification_text + '\'' +
                ", push_text='" + push_text + '\'' +
                ", sms_text='" + sms_text + '\'' +
                ", user_text='" + user_text + '\'' +
                ", email_text='" + email_text + '\'' +
                ", whatsapp_text='" + whatsapp_text + '\'' +
                '}';
    }
}
