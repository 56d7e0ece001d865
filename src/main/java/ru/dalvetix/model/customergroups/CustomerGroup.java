package ru.dalvetix.model.customergroups;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Model;

/**
 * A named group of contacts, stored in the CustomerGroup table and mapped to JSON. Groups made by
 * the master have positive server ids. The special groups shown above them in the group list have
 * fixed negative ids and are never stored.
 */
@Table(name = CustomerGroupSpec.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CustomerGroup extends Model implements Parcelable {
    public static final int ID_FROM_MARKETPLACE = -1;
    public static final int ID_BLACK_LIST = -2;
    public static final int ID_PASSIVE = -3;
    public static final int ID_ALL = -4;

    /**
     * Saving a group whose GroupId already exists replaces that row. Only id and name are kept, so
     * the JSON of a group has these two keys (plus the local row id).
     */
    @Column(name = CustomerGroupSpec.GROUP_ID, index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = CustomerGroupSpec.GROUP_NAME)
    public String name;

    public CustomerGroup() {
    }

    public CustomerGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public CustomerGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public final boolean isSpecial() {
        return id < 0;
    }

    /**
     * Puts the special groups at the start of the list, in the order all contacts, from the
     * marketplace, passive, black list. Groups already in the list are not added again.
     */
    public static void addSpecialGroups(Context context, List<CustomerGroup> groups) {
        CustomerGroup[] special = new CustomerGroup[] {
                new CustomerGroup(ID_ALL, context.getString(R.string.group_all)),
                new CustomerGroup(ID_FROM_MARKETPLACE, context.getString(R.string.group_from_mp)),
                new CustomerGroup(ID_PASSIVE, context.getString(R.string.group_passive_customers)),
                new CustomerGroup(ID_BLACK_LIST, context.getString(R.string.group_black_list))
        };
        int position = 0;
        for (CustomerGroup group : special) {
            if (!groups.contains(group)) {
                groups.add(position, group);
            }
            position++;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((CustomerGroup) o).id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<CustomerGroup> CREATOR = new Parcelable.Creator<CustomerGroup>() {
        @Override
        public CustomerGroup createFromParcel(Parcel in) {
            return new CustomerGroup(in);
        }

        @Override
        public CustomerGroup[] newArray(int size) {
            return new CustomerGroup[size];
        }
    };
}
