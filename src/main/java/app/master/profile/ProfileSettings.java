/*
 * Holds a step number and one SettingsGroup so they can be passed between Android components as a
 * Parcelable. A SettingsGroup holds a list of SettingsItem entries and a parallel list of checked
 * flags. SettingsGroup.fromResources builds a group from a string array resource, splitting each
 * entry on slashes into the item's texts. Each class reads its fields back in exactly the order
 * writeToParcel writes them, and the two sides must be changed together.
 */
package app.master.profile;

import helpers.ViewInflater;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.dalvetix.R;

/**
 * step crosses the parcel as a string through ViewInflater's conversions, not as an int.
 */
public final class ProfileSettings implements Parcelable {
    /**
     * Kept at 1 when the object is built with the no-argument constructor.
     */
    public int step = 1;
    /**
     * May be null; writeParcelable and readParcelable carry a null value through the parcel.
     */
    public SettingsGroup settingsGroup;

    public ProfileSettings() {
    }

    public ProfileSettings(Parcel in) {
        // Same order as writeToParcel: the step string first, then the group.
        step = ViewInflater.typeFromString(in.readString());
        settingsGroup = in.readParcelable(SettingsGroup.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ViewInflater.typeToString(step));
        dest.writeParcelable(settingsGroup, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileSettings> CREATOR = new Creator<ProfileSettings>() {
        @Override
        public ProfileSettings createFromParcel(Parcel in) {
            return new ProfileSettings(in);
        }

        @Override
        public ProfileSettings[] newArray(int size) {
            return new ProfileSettings[size];
        }
    };

    public static final class SettingsGroup implements Parcelable {
        public int titleRes;
        public int position;

        /**
         * items and checked are index-aligned: checked.get(i) is the flag for items.get(i), and
         * fromResources adds one false for each item.
         */
        public ArrayList<SettingsItem> items = new ArrayList<>();
        public ArrayList<Boolean> checked = new ArrayList<>();

        public SettingsGroup() {
        }

        public SettingsGroup(Parcel in) {
            titleRes = in.readInt();
            position = in.readInt();
            items = in.createTypedArrayList(SettingsItem.CREATOR);
            // writeSerializable stores the whole Boolean list as one object; the cast restores its
            // type without checking the elements.
            checked = (ArrayList<Boolean>) in.readSerializable();
        }

        /**
         * Reads only the first four array entries: a shorter array throws
         * ArrayIndexOutOfBoundsException, and entries beyond four are ignored. Each entry needs at
         * least four slash-separated parts, so "A/B/C/D" gives title A, subtitle B, value C and
         * hint D. titleRes and position stay 0.
         */
        public static SettingsGroup fromResources(Context context, int idResources) {
            SettingsGroup group = new SettingsGroup();

            String[] array = context.getResources().getStringArray(idResources);
            for (int i = 0; i < 4; i++) {
                String[] itemArray = array[i].split("/");
                int imageRes;
                // Index 0 takes the default branch, so it gets ic_master_2.
                switch (i) {
                    case 1:
                        imageRes = R.drawable.ic_master_1;
                        break;
                    case 2:
                        imageRes = R.drawable.ic_master_3;
                        break;
                    case 3:
                        imageRes = R.drawable.ic_master_4;
                        break;
                    default:
                        imageRes = R.drawable.ic_master_2;
                        break;
                }
                SettingsItem item = new SettingsItem(itemArray[0], itemArray[1], imageRes, itemArray[2], itemArray[3]);
                group.items.add(item);
                group.checked.add(false);
            }

            return group;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(titleRes);
            dest.writeInt(position);
            // Paired with createTypedArrayList(SettingsItem.CREATOR) in the reading constructor.
            dest.writeTypedList(items);
            dest.writeSerializable(checked);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SettingsGroup> CREATOR = new Creator<SettingsGroup>() {
            @Override
            public SettingsGroup createFromParcel(Parcel in) {
                return new SettingsGroup(in);
            }

            @Override
            public SettingsGroup[] newArray(int size) {
                return new SettingsGroup[size];
            }
        };
    }

    public static final class SettingsItem implements Parcelable {
        public String title, subtitle;
        public int iconRes;
        public String value, hint;

        public SettingsItem(String title, String subtitle, int iconRes, String value, String hint) {
            this.title = title;
            this.subtitle = subtitle;
            this.iconRes = iconRes;
            this.value = value;
            this.hint = hint;
        }

        public SettingsItem(Parcel in) {
            // Read in the order writeToParcel writes: title, subtitle, iconRes, value, hint.
            title = in.readString();
            subtitle = in.readString();
            iconRes = in.readInt();
            value = in.readString();
            hint = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeInt(iconRes);
            dest.writeString(value);
            dest.writeString(hint);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SettingsItem> CREATOR = new Creator<SettingsItem>() {
            @Override
            public SettingsItem createFromParcel(Parcel in) {
                return new SettingsItem(in);
            }

            @Override
            public SettingsItem[] newArray(int size) {
                return new SettingsItem[size];
            }
        };
    }
}
