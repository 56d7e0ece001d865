/*
 * Stored SMS reminder for an event, kept in the SMSNotification table and passed between Android
 * components as a Parcelable. The event moment is rebuilt from the day in eventDate plus the
 * fractional eventHour. The firing time is that moment moved back by period hours. Equality and
 * hashing use only eventId, period and notificationType, so reminders that differ in text, phone
 * or sent state compare equal.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.util2.AppUtils;

@Table(name = "SMSNotification")
public class SmsNotification extends Model implements Parcelable {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    public static final int TIME_BEFORE_EXPIRE = 60 * 60 * 1000;

    @Column(name = "EventId", index = true)
    public int eventId;
    @Column(name = "MasterId", index = true)
    public int masterId;
    @Column(name = "SMSText")
    public String smsText;
    @Column(name = "Period", index = true)
    public int period;
    @Column(name = "EventDate", index = true)
    public Date eventDate;
    @Column(name = "EventHour", index = true)
    public float eventHour;
    @Column(name = "Duration")
    public float duration;
    @Column(name = "MasterName")
    public String masterName;
    @Column(name = "CustomerName")
    public String customerName;
    @Column(name = "HostMasterName")
    public String hostMasterName;
    @Column(name = "CustomerPhone")
    public String customerPhone;
    @Column(name = "Sent")
    public boolean sent;
    @Column(name = "Error")
    public String error;
    @Column(name = "Params")
    public String params;
    @Column(name = "NotificationType")
    public String notificationType;

    public SmsNotification() {
        super();
    }

    @Override
    public String toString() {
        // Null strings print as empty text, and a null smsText prints as one space. Line breaks
        // are stripped so the result stays on one line, and firingTime is computed only when
        // eventDate is set, because getEventCalendar needs it.
        return ("SmsNotification{" +
                "eventId=" + eventId +
                ", masterId=" + masterId +
                ", smsText='" + (smsText == null ? " " : smsText) + '\'' +
                ", period=" + period +
                ", eventDate=" + (eventDate == null ? "" : eventDate) +
                ", eventHour=" + eventHour +
                ", duration=" + duration +
                ", firingTime=" + (eventDate == null ? "" : getFiringTime()) +
                ", masterName='" + (masterName == null ? "" : masterName) + '\'' +
                ", customerName='" + (customerName == null ? "" : customerName) + '\'' +
                ", hostMasterName='" + (hostMasterName == null ? "" : hostMasterName) + '\'' +
                ", customerPhone='" + (customerPhone == null ? "" : customerPhone) + '\'' +
                ", sent=" + sent +
                ", error=" + error +
                ", params=" + params +
                ", notificationType=" + (notificationType == null ? "" : notificationType) +
                '}').replaceAll("[\n\r]", "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SmsNotification that = (SmsNotification) o;

        // TextUtils.equals treats two null types as equal, so two reminders with the same eventId
        // and period and no type compare equal.
        if (eventId != that.eventId)
            return false;
        if (!TextUtils.equals(notificationType, that.notificationType))
            return false;
        return period == that.period;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, which keeps equal objects on equal hashes; a null
        // type contributes 1.
        int result = 31 * 31 + eventId;
        result = 31 * result + period;
        result = 31 * result + (notificationType != null ? notificationType.hashCode() : 1);
        return result;
    }

    /**
     * Время, в которое сработает уведомление
     */
    public Date getFiringTime() {
        Calendar c = getEventCalendar();
        // Period counts whole hours here: an event at 14:30 with period 2 fires at 12:30, and with
        // period 0 it fires at the event time. Calendar.add rolls back across midnight when
        // needed.
        c.add(Calendar.HOUR_OF_DAY, -period);
        return c.getTime();
    }

    /**
     * Время события, на которое сработало напоминание
     */
    public Calendar getEventCalendar() {
        // eventDate must be set, because Calendar.setTime reads its time.
        Calendar c = Calendar.getInstance();
        c.setTime(eventDate);
        c = AppUtils.normalizeDate(c);

        // The cast truncates the hour, so 14.5 gives 14.
        c.set(Calendar.HOUR_OF_DAY, (int) eventHour);
        // eventHour holds fractional hours: 14.5 becomes 14:30, 9.75 becomes 9:45; the minutes
        // are rounded.
        c.set(Calendar.MINUTE, Math.round((eventHour - (int) eventHour) * 60));
        // Clears seconds and milliseconds so none carry over from eventDate into the result.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Treats period as a code rather than as hours. Codes 0 and 1 give 3,600,000 (one hour), 2
     * gives 5,400,000 (90 minutes), and any other value, negatives included, gives 7,200,000 (two
     * hours).
     */
    public int getPeriodMillis() {
        if (this.period == 0)
            return 1000 * 60 * 60;
        else if (this.period == 1)
            return 1000 * 60 * 60;
        else if (this.period == 2)
            return 1000 * 60 * 90;
        else
            return 1000 * 60 * 60 * 2;
    }

    /**
     * Rebuilds each instance through the Parcel constructor below.
     */
    public static final Creator<SmsNotification> CREATOR = new Creator() {
        public SmsNotification createFromParcel(Parcel source) {
            return new SmsNotification(source);
        }

        public SmsNotification[] newArray(int size) {
            return new SmsNotification[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one side
     * must be made to the other as well.
     */
    public SmsNotification(Parcel parcel) {
        this.eventId = parcel.readInt();
        this.masterId = parcel.readInt();
        this.smsText = parcel.readString();
        this.period = parcel.readInt();
        this.eventHour = parcel.readFloat();
        this.duration = parcel.readFloat();
        this.masterName = parcel.readString();
        this.customerName = parcel.readString();
        this.hostMasterName = parcel.readString();
        this.customerPhone = parcel.readString();
        // sent travels as a single byte, 1 or 0.
        this.sent = parcel.readByte() != 0;
        // Rebuilt from the epoch milliseconds that writeToParcel stored.
        this.eventDate = new Date(parcel.readLong());
        this.error = parcel.readString();
        this.params = parcel.readString();
        this.notificationType = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.eventId);
        dest.writeInt(this.masterId);
        dest.writeString(this.smsText);
        dest.writeInt(this.period);
        dest.writeFloat(this.eventHour);
        dest.writeFloat(this.duration);
        dest.writeString(this.masterName);
        dest.writeString(this.customerName);
        dest.writeString(this.hostMasterName);
        dest.writeString(this.customerPhone);
        dest.writeByte((byte) (this.sent ? 1 : 0));
        // eventDate must be set before parceling, because getTime is called on it.
        dest.writeLong(this.eventDate.getTime());
        dest.writeString(this.error);
        dest.writeString(this.params);
        dest.writeString(this.notificationType);
    }

    /**
     * Gson TypeToken capturing HashMap<String, String>; the subclass also holds a notification
     * reference.
     */
    static class StringMapToken extends TypeToken<HashMap<String, String>> {

        public SmsNotification notification;
    }
}
