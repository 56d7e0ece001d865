/*
 * Records the delivery progress of one BravaZa, keyed by its id, as a database row, a JSON object
 * and a Parcel. It keeps two contact id lists, and getProgressPercent compares their sizes.
 * loadBravaZa fetches the BravaZa row whose id matches bravaZaId.
 */
package ru.dalvetix.model.bravaza;

import helpers.QueryBuilder;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.Model;

@SuppressWarnings("unused")
@Table(name = "BravaZaInProgress")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BravaZaInProgress extends Model implements Parcelable {
    /**
     * Values for the state field; nothing here restricts state to these five.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_IN_PROGRESS = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_CANCELLED = 3;
    public static final int STATE_ERROR = 4;

    /**
     * Unique per dispatch: saving progress for the same BravaZaId replaces the earlier row, so
     * each dispatch has at most one progress row.
     */
    @Column(name = "BravaZa", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int bravaZaId;
    @Column(name = "State")
    public int state = STATE_WAITING;
    @Column(name = "ContactIdsToSend")
    public ArrayList<Integer> contactIdsToSend = new ArrayList<>();
    @Column(name = "ContactIdsSent")
    public ArrayList<Integer> contactIdsSent = new ArrayList<>();
    @Column(name = "ErrorMessage")
    public String errorMessage;
    @Column(name = "StartTime")
    public Date startTime = new Date(0);

    public BravaZaInProgress() {
        super();
    }

    /**
     * The field order must match writeToParcel: bravaZaId, state, errorMessage, the list to
     * send, the sent list, then startTime.
     */
    public BravaZaInProgress(Parcel in) {
        super();
        bravaZaId = in.readInt();
        state = in.readInt();
        errorMessage = in.readString();
        // These are unchecked casts. The lists and the date come back through Java serialization
        // as whatever writeToParcel stored, and a null written there reads back as null.
        contactIdsToSend = (ArrayList<Integer>) in.readSerializable();
        contactIdsSent = (ArrayList<Integer>) in.readSerializable();
        startTime = (Date) in.readSerializable();
    }

    public static final Creator<BravaZaInProgress> CREATOR = new Creator<BravaZaInProgress>() {
        @Override
        public BravaZaInProgress createFromParcel(Parcel in) {
            return new BravaZaInProgress(in);
        }

        @Override
        public BravaZaInProgress[] newArray(int size) {
            return new BravaZaInProgress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bravaZaId);
        dest.writeInt(state);
        dest.writeString(errorMessage);
        dest.writeSerializable(contactIdsToSend);
        dest.writeSerializable(contactIdsSent);
        dest.writeSerializable(startTime);
    }

    public BravaZa loadBravaZa() {
        // Matches this row's bravaZaId against the BravaZaId column of the BravaZa table, which is
        // unique there, so at most one row can match.
        BravaZa dispatches = (BravaZa) QueryBuilder.from(BravaZa.class)
                .where("BravaZaId = ?", Integer.valueOf(bravaZaId))
                .executeSingle();
        return dispatches;
    }

    public int getProgressPercent() {
        // Sizes are cast to float before dividing so the result is not truncated: 3 sent of 8
        // gives 0.375 * 100 = 37.5, which rounds to 38. With nothing to send, 0/0 is NaN and
        // rounds to 0, while a positive sent count over 0 is infinity and rounds to
        // Integer.MAX_VALUE. A null list throws NullPointerException.
        return Math.round((float)contactIdsSent.size() / (float)contactIdsToSend.size() * 100.0f);
    }
};
