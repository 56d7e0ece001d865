package app.filter;

import android.os.Parcel;
import android.os.Parcelable;

import ru.dalvetix.model.Place;

/**
 * What the master entered in the registration flow so far, kept by RegistrationFlowActivity
 * across steps and recreation: the phone to confirm, the city, the avatar picked on the profile
 * step (photoUri), the cover photo and the about text of the last step.
 */
public final class FlowState implements Parcelable {
    public String phone;
    public String countryCode;
    public Place place;
    public String photoUri;
    public String photoPath;
    public String about;

    public FlowState() {
    }

    public FlowState(Parcel in) {
        phone = in.readString();
        countryCode = in.readString();
        place = in.readParcelable(Place.class.getClassLoader());
        photoUri = in.readString();
        photoPath = in.readString();
        about = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeParcelable(place, flags);
        dest.writeString(photoUri);
        dest.writeString(photoPath);
        dest.writeString(about);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FlowState> CREATOR = new Creator<FlowState>() {
        @Override
        public FlowState createFromParcel(Parcel in) {
            return new FlowState(in);
        }

        @Override
        public FlowState[] newArray(int size) {
            return new FlowState[size];
        }
    };
}
