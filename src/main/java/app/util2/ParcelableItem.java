package app.util2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ISO 8601 duration of days and hours as the marketing notices store them: "P2D" is two days
 * after, "-P2D" two days before, "PT10H" ten hours, "PT0S" nothing. The sign is kept apart:
 * days and hours are never negative and after tells the direction.
 */
public final class ParcelableItem implements Parcelable {
    private static final Pattern DURATION =
            Pattern.compile("([-+]?)P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    public static final Creator<ParcelableItem> CREATOR = new Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel source) {
            return new ParcelableItem(source);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };

    public int days;
    public int hours;
    public int minutes;
    /** True for a duration after the date (no sign), false before it ("-"). */
    public boolean after = true;

    /** Reads the duration; empty or unreadable text gives zero. */
    public ParcelableItem(String duration) {
        if (duration == null) {
            return;
        }
        Matcher matcher = DURATION.matcher(duration.trim());
        if (!matcher.matches()) {
            return;
        }
        after = !"-".equals(matcher.group(1));
        days = parse(matcher.group(2));
        hours = parse(matcher.group(3));
        minutes = parse(matcher.group(4));
    }

    public ParcelableItem(Parcel in) {
        days = in.readInt();
        hours = in.readInt();
        minutes = in.readInt();
        after = in.readInt() != 0;
    }

    private static int parse(String number) {
        return number == null ? 0 : Integer.parseInt(number);
    }

    public int getDays() {
        return days;
    }

    public int getDayCount() {
        return days;
    }

    public int getValue() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    /** The days with their direction: -2 for two days before. */
    public int getDayOffset() {
        return after ? days : -days;
    }

    public int getSignedDays() {
        return getDayOffset();
    }

    /** A copy of the calendar moved by this duration: forward when after, back when before. */
    public Calendar resolve(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        int sign = after ? 1 : -1;
        result.add(Calendar.DAY_OF_YEAR, sign * days);
        result.add(Calendar.HOUR_OF_DAY, sign * hours);
        result.add(Calendar.MINUTE, sign * minutes);
        return result;
    }

    /** The duration written back in ISO 8601 form. */
    @Override
    public String toString() {
        if (days == 0 && hours == 0 && minutes == 0) {
            return "PT0S";
        }
        StringBuilder text = new StringBuilder(after ? "P" : "-P");
        if (days != 0) {
            text.append(days).append('D');
        }
        if (hours != 0 || minutes != 0) {
            text.append('T');
            if (hours != 0) {
                text.append(hours).append('H');
            }
            if (minutes != 0) {
                text.append(minutes).append('M');
            }
        }
        return text.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(days);
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeInt(after ? 1 : 0);
    }
}
