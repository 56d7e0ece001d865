package ru.dalvetix.model.consumption;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Model;
import ru.dalvetix.model.Photo;

/**
 * One expense of the master: an amount on a date with an optional category, description and photo
 * of the receipt. Stored in the Consume table.
 */
@Table(name = ConsumeSpec.TABLE_NAME)
public class Consume extends Model implements Parcelable {
    /**
     * Saving an expense whose ConsumeId already exists replaces that row. Expenses made offline
     * carry the negative local ids of EntityChangeTracker until they are sent.
     */
    @Column(name = ConsumeSpec.CONSUME_ID, index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = ConsumeSpec.CONSUME_AMOUNT)
    public BigDecimal amount = BigDecimal.ZERO;
    @Column(name = ConsumeSpec.CONSUME_DATE, index = true)
    public Date date = new Date();
    @Column(name = ConsumeSpec.CONSUME_DESCRIPTION)
    public String description;
    @Column(name = ConsumeSpec.CONSUME_CATEGORY)
    public Category expense_category;
    @Column(name = ConsumeSpec.CONSUME_PHOTO)
    public Photo.PhotoVersions photo_versions;

    public Consume() {
    }

    public Consume(Parcel in) {
        id = in.readInt();
        amount = (BigDecimal) in.readSerializable();
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        description = in.readString();
        expense_category = in.readParcelable(Category.class.getClassLoader());
        photo_versions = in.readParcelable(Photo.PhotoVersions.class.getClassLoader());
    }

    /**
     * A copy to compare edits against: the date, category and photo are copied too, so changing
     * them on this object leaves the copy as it was. The local row id is not copied.
     */
    public final Consume copy() {
        Consume copy = new Consume();
        copy.id = id;
        copy.amount = amount;
        copy.date = date == null ? null : new Date(date.getTime());
        copy.description = description;
        if (expense_category != null) {
            copy.expense_category = new Category();
            copy.expense_category.id = expense_category.id;
            copy.expense_category.name = expense_category.name;
        }
        if (photo_versions != null) {
            copy.photo_versions = new Photo.PhotoVersions(photo_versions.original, photo_versions.m, photo_versions.s);
        }
        return copy;
    }

    /**
     * Sums the amounts per category name, in the order the names first appear. Expenses without a
     * category are summed under the no-category label.
     */
    public static LinkedHashMap<String, BigDecimal> sumByCategory(List<Consume> consumes, Context context) {
        LinkedHashMap<String, BigDecimal> sums = new LinkedHashMap<>();
        String noCategory = context.getString(R.string.consumption_no_category);
        for (Consume consume : consumes) {
            String name = consume.expense_category != null ? consume.expense_category.name : noCategory;
            BigDecimal amount = consume.amount != null ? consume.amount : BigDecimal.ZERO;
            BigDecimal sum = sums.get(name);
            sums.put(name, sum == null ? amount : sum.add(amount));
        }
        return sums;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeSerializable(amount);
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(description);
        dest.writeParcelable(expense_category, flags);
        dest.writeParcelable(photo_versions, flags);
    }

    public static final Parcelable.Creator<Consume> CREATOR = new Parcelable.Creator<Consume>() {
        @Override
        public Consume createFromParcel(Parcel in) {
            return new Consume(in);
        }

        @Override
        public Consume[] newArray(int size) {
            return new Consume[size];
        }
    };
}
