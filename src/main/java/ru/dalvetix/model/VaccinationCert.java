/*
 * Vaccination certificate model with an id, a file, a rejection reason, a review state and a
 * vaccination date. It is mapped to JSON by LoganSquare using StateTypeConverter for the state,
 * and is written to and read from a Parcel. getStatusText turns a state into a localized label.
 */
package ru.dalvetix.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import java.util.Arrays;
import java.util.Date;

import app.result.FindResult;

import ru.dalvetix.R;

import app.util2.AppUtils;

@JsonObject( fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS )
public class VaccinationCert implements Parcelable
{
	public enum State
	{
		out,
		in_review,
		rejected,
		approved
	}

	/**
	 * Empty or null text gives out. Otherwise it returns the first State accepted by TextMatcher,
	 * and out if none matches.
	 */
	public static class StateTypeConverter extends StringBasedTypeConverter<State>
	{
		@Override
		public final State getFromString( String input )
		{
			if( TextUtils.isEmpty( input ) )
				return State.out;

			FindResult<State> result = new FindResult<>( AppUtils.findFirst( Arrays.asList( State.values() ), new TextMatcher( input, 2 ) ) );
			return result.value != null ? result.value : State.out;
		}

		@Override
		public final String convertToString( State object )
		{
			return object.name();
		}
	}

	public VaccinationCert()
	{
	}

	public int id;
	public String file;
	public String rejection_reason;
	@JsonField( typeConverter = StateTypeConverter.class )
	public State review_status = State.out;
	public Date vaccinated_at;

	/**
	 * Uses the status argument, not review_status. out and any other value give the unverified
	 * label.
	 */
	public final String getStatusText( Context context, State status )
	{
		int textId;
		switch( status ){
			case approved:
				textId = R.string.vaccination_status_approved;
				break;
			case rejected:
				textId = R.string.vaccination_status_rejected;
				break;
			case in_review:
				textId = R.string.vaccination_status_verifying;
				break;
			case out:
			default:
				textId = R.string.vaccination_status_unverified;
		}
		return context.getString( textId );
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel( Parcel dest, int flags )
	{
		// Must stay in the same order as the reads in the Parcel constructor.
		dest.writeInt( id );
		dest.writeString( rejection_reason );
		dest.writeString( file );
		// A null date is written as 0 and read back as null, so a date at time 0 also comes back
		// as null.
		dest.writeLong( vaccinated_at != null ? vaccinated_at.getTime() : 0 );
		dest.writeInt( review_status.ordinal() );
	}

	public static final Parcelable.Creator<VaccinationCert> CREATOR
			= new Parcelable.Creator<VaccinationCert>()
	{
		public VaccinationCert createFromParcel( Parcel in )
		{
			return new VaccinationCert( in );
		}

		public VaccinationCert[] newArray( int size )
		{
			return new VaccinationCert[size];
		}
	};

	public VaccinationCert( Parcel in )
	{
		super();
		id = in.readInt();
		rejection_reason = in.readString();
		file = in.readString();
		long time = in.readLong();
		if( time != 0 )
			vaccinated_at = new Date( time );
		// The state is stored as its ordinal and turned back into a State through values().
		review_status = State.values()[in.readInt()];
	}
}
