/*
 * Reads and writes a VaccinationCert as a JSON object for LoganSquare. parse walks the object's
 * fields and hands each value to parseField. The review state goes through
 * VaccinationCert.StateTypeConverter, and dates go through the Date converter registered with
 * LoganSquare. serialize writes the same five field names.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

public final class VaccinationCert$$JsonObjectMapper extends JsonMapper<VaccinationCert>
{
	private static TypeConverter<Date> java_util_Date_type_converter;
	public static final VaccinationCert.StateTypeConverter RU_SALON_MODEL_VACCINATIONCERT_STATETYPECONVERTER = new VaccinationCert.StateTypeConverter();

	/**
	 * Looks up the Date converter on the first call and keeps it in the static field.
	 */
	private static final TypeConverter<Date> getjava_util_Date_type_converter()
	{
		if( java_util_Date_type_converter == null ) {
			java_util_Date_type_converter = LoganSquare.typeConverterFor( Date.class );
		}
		return java_util_Date_type_converter;
	}

	@Override
	public VaccinationCert parse( JsonParser jsonParser ) throws IOException
	{
		VaccinationCert instance = new VaccinationCert();
		// A new parser has no current token yet, so it is moved onto the first one.
		if( jsonParser.getCurrentToken() == null ) {
			jsonParser.nextToken();
		}
		// Any value that is not an object, such as a JSON null or an array, is skipped and gives
		// null.
		if( jsonParser.getCurrentToken() != JsonToken.START_OBJECT ) {
			jsonParser.skipChildren();
			return null;
		}
		// Each pass reads the field name and moves to its value. skipChildren then jumps over any
		// nested object or array that parseField did not consume, so the loop goes on at the next
		// field.
		while( jsonParser.nextToken() != JsonToken.END_OBJECT ) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField( instance, fieldName, jsonParser );
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField( VaccinationCert instance, String fieldName, JsonParser jsonParser ) throws IOException
	{
		// Field names it does not know are ignored. Missing fields keep their defaults: id stays 0
		// and review_status stays out.
		if( "file".equals( fieldName ) ) {
			instance.file = jsonParser.getValueAsString( null );
		}
		else if( "id".equals( fieldName ) ) {
			instance.id = jsonParser.getValueAsInt();
		}
		else if( "rejection_reason".equals( fieldName ) ) {
			instance.rejection_reason = jsonParser.getValueAsString( null );
		}
		else if( "review_status".equals( fieldName ) ) {
			instance.review_status = RU_SALON_MODEL_VACCINATIONCERT_STATETYPECONVERTER.parse( jsonParser );
		}
		else if( "vaccinated_at".equals( fieldName ) ) {
			instance.vaccinated_at = LoganSquare.typeConverterFor( Date.class ).parse( jsonParser );
		}
	}

	@Override
	public void serialize( VaccinationCert object, JsonGenerator jsonGenerator, boolean writeStartAndEnd ) throws IOException
	{
		// With writeStartAndEnd false, only the fields are written, inside an object that the
		// caller has opened.
		if( writeStartAndEnd ) {
			jsonGenerator.writeStartObject();
		}
		if( object.file != null ) {
			jsonGenerator.writeStringField( "file", object.file );
		}
		// id and review_status are always written. The nullable string and date fields are left
		// out when they are null.
		jsonGenerator.writeNumberField( "id", object.id );
		if( object.rejection_reason != null ) {
			jsonGenerator.writeStringField( "rejection_reason", object.rejection_reason );
		}
		RU_SALON_MODEL_VACCINATIONCERT_STATETYPECONVERTER.serialize( object.review_status, "review_status", true, jsonGenerator );
		if( object.vaccinated_at != null ) {
			LoganSquare.typeConverterFor( Date.class ).serialize( object.vaccinated_at, "vaccinated_at", true, jsonGenerator );
		}
		if( writeStartAndEnd ) {
			jsonGenerator.writeEndObject();
		}
	}
}
