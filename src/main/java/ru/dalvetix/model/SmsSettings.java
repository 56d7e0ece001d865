/*
 * Holds a list of SmsSetting entries and converts it to and from a JSON array and an Android
 * Parcel. Entries are found either by period and target together or by targetKey(). The select and
 * filter methods build new lists that hold the same entry objects, not copies. Only the copy
 * constructor makes new SmsSetting objects. mergeFrom changes entries of this list in place from
 * another list, and putSetting swaps an entry that has the same key.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.bradavel.BradaVelManager;

import ru.dalvetix.SalonApp;

public class SmsSettings extends ArrayList<SmsSetting> implements Parcelable
{
	/**
	 * Reads a JSON array of SmsSetting objects. A JSON null gives a null list, not an empty one.
	 */
	public static class SmsSettingsConverter implements TypeConverter<SmsSettings>
	{
		@Override
		public final SmsSettings parse( JsonParser parser ) throws IOException
		{
			JsonToken token = parser.getCurrentToken();
			if( token == JsonToken.VALUE_NULL )
				return null;

			SmsSettings settings = new SmsSettings();

			// Steps past START_ARRAY. Each pass parses one element, which leaves the parser on
			// that element's closing token, and nextToken then moves to the next element or to
			// END_ARRAY. An empty array "[]" gives an empty list.
			parser.nextToken();
			JsonMapper<SmsSetting> smsSettingMapper = LoganSquare.mapperFor( SmsSetting.class );

			while( parser.getCurrentToken() != JsonToken.END_ARRAY ) {
				SmsSetting setting = smsSettingMapper.parse( parser );
				settings.add( setting );

				parser.nextToken();
			}

			return settings;
		}

		@Override
		public final void serialize( SmsSettings object, String fieldName, boolean writeFieldNameForObject, JsonGenerator generator ) throws IOException
		{
			if( writeFieldNameForObject ) {
				generator.writeFieldName( fieldName );
			}
			// Passes the whole list to the element mapper, which writes it as a JSON array.
			LoganSquare.mapperFor( SmsSetting.class ).serialize( object, generator );
		}
	}

	/**
	 * One of the three periods that isNotificationPeriod accepts.
	 */
	static final private int DEFAULT_NOTIFICATION_PERIOD = 24;

	public SmsSettings()
	{
		super();
	}

	/**
	 * Makes a deep copy by copying each entry. A null source gives an empty list.
	 */
	public SmsSettings( SmsSettings items )
	{
		super();
		if( items == null )
			return;

		for( SmsSetting item : items ) {
			add( new SmsSetting( item ) );
		}
	}

	/**
	 * Returns the first entry whose period and target both match, comparing target with ==, or
	 * null if there is none.
	 */
	public final SmsSetting findByPeriodAndTarget( int period, SmsSetting.Target target )
	{
		for( SmsSetting  smsSetting : this )
			if( smsSetting.period == period && smsSetting.target == target )
				return smsSetting;
		return null;
	}

	/**
	 * Compares with equals on each entry's targetKey(), so a null argument finds nothing.
	 */
	public final SmsSetting findByKey( String targetKey )
	{
		for( SmsSetting  smsSetting : this )
			if( smsSetting.targetKey().equals( targetKey ) )
				return smsSetting;
		return null;
	}

	public final SmsSettings getCustomerSettings()
	{
		SmsSettings result = new SmsSettings();
		for( SmsSetting setting : this ) {
			if( setting.target == SmsSetting.Target.customer ) {
				result.add( setting );
			}
		}
		return result;
	}

	/**
	 * Keeps customer entries that are active. When needSendByAndroid is non-null, the Android-send
	 * flag must also match it. The period must be 0, 2 or 24 unless the "reminders_via_messengers"
	 * feature is allowed. For example, an active customer entry with period 3 is kept only when
	 * that feature is allowed.
	 */
	public final SmsSettings selectCustomerSettings( Boolean needSendByAndroid )
	{
		SmsSettings result = new SmsSettings();
		for( SmsSetting setting : this ) {
			if( setting.target == SmsSetting.Target.customer
					&& ChannelStatus.matches( true, setting.is_active )
					&& (needSendByAndroid == null || ChannelStatus.matches( needSendByAndroid, setting.is_send_sms_by_android ))
					&& (isNotificationPeriod( setting.period ) || BradaVelManager.isFeatureAllowed( SalonApp.instance, "reminders_via_messengers" ) )
			) {
				result.add( setting );
			}
		}
		return result;
	}

	static public boolean isNotificationPeriod( int period )
	{
		return period == 2
				|| period == DEFAULT_NOTIFICATION_PERIOD
				|| period == 0;
	}

	public final SmsSettings getMasterSettings()
	{
		SmsSettings result = new SmsSettings();
		for( SmsSetting setting : this ) {
			if( setting.target == SmsSetting.Target.master ) {
				result.add( setting );
			}
		}
		return result;
	}

	/**
	 * With isActive true, keeps only customer entries that are enabled. With false, keeps entries
	 * of any target that are not enabled. So an enabled master entry is never returned.
	 */
	public final SmsSettings filterByActive( boolean isActive )
	{
		SmsSettings result = new SmsSettings();
		for( SmsSetting setting : this ) {
			if( (setting.target == SmsSetting.Target.customer && setting.is_active == ChannelStatus.enabled && isActive)
					|| (setting.is_active != ChannelStatus.enabled && !isActive)
					)
				result.add( setting );
		}
		return result;
	}

	/**
	 * Looks only at master entries. With byPush true, one push flag matching is enough. With
	 * false, both push flags must match false.
	 */
	public final SmsSettings filterByPush( boolean byPush )
	{
		SmsSettings result = new SmsSettings();
		for( SmsSetting setting : this ) {
			if( byPush
					? (setting.target == SmsSetting.Target.master &&
					(ChannelStatus.matches( byPush, setting.is_send_push_by_android ) || ChannelStatus.matches( byPush, setting.enable_push )))
					: (setting.target == SmsSetting.Target.master && ChannelStatus.matches( byPush, setting.is_send_push_by_android ) && ChannelStatus.matches( byPush, setting.enable_push ))
			) {
				result.add( setting );
			}
		}
		return result;
	}

	/**
	 * Entries here that have no counterpart in settings stay unchanged, and entries found only in
	 * settings are not added. period is the match key, so it is not copied.
	 */
	public final void mergeFrom( SmsSettings settings )
	{
		for( SmsSetting merged : this ) {
			SmsSetting setting = settings.findByPeriodAndTarget( merged.period, merged.target );
			if( setting == null )
				continue;

			merged.title = setting.title;
			merged.target = setting.target;
			merged.is_active = setting.is_active;
			merged.is_send_sms_by_ios = setting.is_send_sms_by_ios;
			merged.enable_notification = setting.enable_notification;
			merged.enable_sms = setting.enable_sms;
			merged.enable_email = setting.enable_email;
			merged.notification_text = setting.notification_text;
			merged.email_text = setting.email_text;

			// The Android-send flag is never copied over. It is only forced to disabled when the
			// incoming entry is inactive or not sent by Android; otherwise the local value stays.
			if( !setting.is_active.isEnabled() || !setting.is_send_sms_by_android.isEnabled() )
				merged.is_send_sms_by_android = ChannelStatus.disabled;
		}
	}

	/**
	 * A null argument is ignored. An entry with the same key is removed and the new one goes at
	 * the end, so the list order changes.
	 */
	public final void putSetting( SmsSetting smsSetting )
	{
		if( smsSetting == null )
			return;

		SmsSetting oldSetting = findByKey( smsSetting.targetKey() );
		if( oldSetting != null )
			remove( oldSetting );

		add( smsSetting );
	}

	/**
	 * Collects the periods from 1 to 24 that have no enabled entry for target. For example, if
	 * only period 2 is enabled, the result is 1 and 3 to 24, which is 23 values.
	 */
	public final List<Integer> getInactivePeriods( SmsSetting.Target target )
	{
		List<Integer> allowedPeriods = new ArrayList<Integer>();
		for( int period = 1; period <= 24; period++ ) {
			SmsSetting setting = findByPeriodAndTarget( period, target );
			if( setting == null || setting.is_active != ChannelStatus.enabled ) {
				allowedPeriods.add( period );
			}
		}
		return allowedPeriods;
	}

	/**
	 * Keeps this list's selected customer entries only when the current master's Android-sent
	 * customer settings have an entry with the same period and target. It needs a current master
	 * from GlobalData.
	 */
	public final SmsSettings selectWithMasterPeriods( Boolean isByAndroid )
	{
		SmsSettings selfSettings = selectCustomerSettings( isByAndroid );
		SmsSettings masterSettings = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().selectCustomerSettings( true );

		SmsSettings result = new SmsSettings();
		for( SmsSetting setting : selfSettings ) {
			SmsSetting masterAnalog = masterSettings.findByPeriodAndTarget( setting.period, setting.target );
			if( masterAnalog != null ) {
				result.add( setting );
			}
		}

		return result;
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel( Parcel out, int flags )
	{
		// Must stay in step with readTypedList in the Parcel constructor.
		out.writeTypedList( this );
	}

	public static final Parcelable.Creator<SmsSettings> CREATOR
			= new Parcelable.Creator<SmsSettings>()
	{
		public SmsSettings createFromParcel( Parcel in )
		{
			return new SmsSettings( in );
		}

		public SmsSettings[] newArray( int size )
		{
			return new SmsSettings[size];
		}
	};

	public SmsSettings( Parcel in )
	{
		super();
		in.readTypedList( this, SmsSetting.CREATOR );
	}
}
