/*
 * Holds an editable copy of an Event's master, slots, date, services, stock movements, SMS
 * settings, bonus value, note and photos, and carries it across a Parcel. Building from an Event
 * seeds both incomingMovements and stockMovements from the event's stock movements and leaves
 * outgoingMovements empty; removeMovement and getAllMovements work only on the incoming and
 * outgoing lists. writeToParcel and the Parcel constructor must keep the same field order.
 */
package stock4;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.SalonQueries;
import app.screens.FunctionalSelector;
import app.ui.ContactsMapperArgsAlt;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.stock.MovementItem;

public final class EventDraft implements Parcelable{
    public int masterId;
    public float startSlot;
    /**
     * Null means the end follows from the services' durations; see getDuration.
     */
    public Float endSlot;
    public Date date;
    public ArrayList<EventService> eventServices = new ArrayList<>();
    public ArrayList<MovementItem> stockMovements = new ArrayList<>();
    public ArrayList<MovementItem> incomingMovements = new ArrayList<>();
    public ArrayList<MovementItem> outgoingMovements = new ArrayList<>();
    public String note = "";
    public int bonusPoints;
    public SmsSettings smsSettings;
    /**
     * Copy of smsSettings taken at construction, after merging, kept alongside the edited
     * settings.
     */
    public SmsSettings initialSmsSettings;
    public ArrayList<Photo> photos = new ArrayList<>();


    public float getDuration(){
        // With no endSlot, sums totalDuration over eventServices starting from 0f; otherwise
        // returns the span, e.g. startSlot 10 and endSlot 12.5 give 2.5.
        return endSlot == null ? (Float) AppUtils.sum(eventServices, FunctionalSelector.totalDuration, 0f) : endSlot - startSlot;
    }

    public void removeMovement(MovementItem movementItem) {
        // Outgoing movements are searched first and the incoming list only when the item is not
        // found there, so at most one entry is removed.
        int index = outgoingMovements.indexOf(AppUtils.find(outgoingMovements, new MovementItemIdMatcher(movementItem, 0)));
        if (index >= 0) {
            outgoingMovements.remove(index);
        } else {
            index = incomingMovements.indexOf(AppUtils.find(incomingMovements, new MovementItemSwitchMatcher(movementItem, 1)));
            if (index >= 0) {
                incomingMovements.remove(index);
            }
        }
    }

    public EventDraft(Event event) {
        eventServices.addAll(event.event_services);
        masterId = event.master_id;
        startSlot = event.start_slot;
        date = event.date;
        smsSettings = new SmsSettings(event.getRemindSettings());
        // The current master's settings are merged into the event-derived settings when present.
        if (GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings() != null)
            smsSettings.mergeFrom(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings());
        initialSmsSettings = new SmsSettings(smsSettings);

        if (event.stock_movements != null) {
            incomingMovements.addAll(event.stock_movements);
            stockMovements.addAll(event.stock_movements);
        }
        bonusPoints = event.hasColor() ? event.getColorInt() : 0;

        note = event.getTrimmedComment();
        photos.addAll(SalonQueries.getPhotosForEvent(event));
    }


    public ArrayList<MovementItem> getAllMovements() {
        ArrayList<MovementItem> result = new ArrayList<>();
        // stockMovements is not included; the result is incoming then outgoing, in that order.
        result.addAll(incomingMovements);
        result.addAll(outgoingMovements);
        return result;
    }

    public ArrayList<Integer> getPhotoIds() {
        return AppUtils.map(photos, ContactsMapperArgsAlt.instance24);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(eventServices);
        parcel.writeInt(masterId);
        parcel.writeFloat(startSlot);
        // A null endSlot and a null date are written as 0 and read back as null, so a real endSlot
        // of 0 or a date at or before the epoch also returns as null.
        parcel.writeFloat(endSlot != null ? endSlot : 0);
        parcel.writeLong(date != null ? date.getTime() : 0);
        parcel.writeParcelable(initialSmsSettings, 0);
        parcel.writeParcelable(smsSettings, 0);
        parcel.writeInt(bonusPoints);
        parcel.writeTypedList(incomingMovements);
        parcel.writeTypedList(stockMovements);
        parcel.writeTypedList(outgoingMovements);
        parcel.writeString(note);
        parcel.writeTypedList(photos);
    }

    public final static Parcelable.Creator<EventDraft> CREATOR = new Creator<EventDraft>() {

        @Override
        public  EventDraft createFromParcel(Parcel parcel) {
            return new EventDraft(parcel);
        }

        @Override
        public  EventDraft[] newArray(int i) {
            return new EventDraft[i];
        }
    };

    public EventDraft(Parcel parcel) {
        // Fields are read in exactly the order writeToParcel writes them; the typed-list reads
        // fill the lists already created by the field initializers.
        eventServices = parcel.createTypedArrayList(EventService.CREATOR);
        masterId = parcel.readInt();
        startSlot = parcel.readFloat();
        float endValue = parcel.readFloat();
        endSlot = endValue != 0 ? endValue : null;
        long timeStamp = parcel.readLong();
        date = timeStamp > 0 ? new Date(timeStamp) : null;
        initialSmsSettings = (SmsSettings) parcel.readParcelable(SmsSettings.class.getClassLoader());
        smsSettings = (SmsSettings) parcel.readParcelable(SmsSettings.class.getClassLoader());
        bonusPoints = parcel.readInt();
        parcel.readTypedList(incomingMovements, MovementItem.CREATOR);
        parcel.readTypedList(stockMovements, MovementItem.CREATOR);
        parcel.readTypedList(outgoingMovements, MovementItem.CREATOR);
        note  = parcel.readString();
        parcel.readTypedList(photos, Photo.CREATOR);
    }
}
