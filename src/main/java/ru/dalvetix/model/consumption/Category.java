/*
 * An expense category row that can also travel in a Parcel. Two categories are equal when their
 * server ids match, whatever their names. The Parcel holds the id and then the name, and the
 * Parcel constructor reads them back in that order.
 */
package ru.dalvetix.model.consumption;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import ru.dalvetix.model.Model;

/**
 * An expense category, stored in the ExpenseCategory table. Inside a Consume row it is kept as
 * JSON by CategorySerializer.
 */
@Table(name = CategorySpec.TABLE_NAME)
public class Category extends Model implements Parcelable {
    /**
     * Saving a category whose CategoryId already exists replaces that row.
     */
    @Column(name = CategorySpec.CATEGORY_ID, index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = CategorySpec.CATEGORY_NAME)
    public String name;

    public Category() {
    }

    /**
     * Must read in the same order writeToParcel writes, id then name, or the values swap.
     */
    public Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The name is not compared, so a renamed category still equals its older copy.
        return id == ((Category) o).id;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, which compares only id.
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

    /**
     * Consume's Parcel constructor rebuilds its category through this creator.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
