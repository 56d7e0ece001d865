/*
 * Reads and writes Review as JSON. parse steps into an object and hands each key to parseField,
 * which reads scalars directly, customer through a shared Contact mapper, and created_at through
 * LoganSquare's registered Date converter. serialize leaves out a null body, date or customer but
 * always writes the four int fields. Ints missing from the input therefore stay 0 and come back
 * out as 0.
 */
package ru.dalvetix.model.marketplace;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

import ru.dalvetix.model.Contact;

public final class Review$$JsonObjectMapper extends JsonMapper<Review> {
	private static final JsonMapper<Contact> contactMapper = LoganSquare.mapperFor(Contact.class);
	private static TypeConverter<Date> dateConverter;

	/**
	 * Fetches the registered Date converter on first use and keeps it in the static field.
	 */
	private static final TypeConverter<Date> getDateConverter() {
		if (dateConverter == null) {
			dateConverter = LoganSquare.typeConverterFor(Date.class);
		}
		return dateConverter;
	}

	public Review parse(JsonParser jsonParser) throws IOException {
		Review instance = new Review();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// A non-object value gives null instead of an empty Review.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	public void parseField(Review instance, String fieldName,
			JsonParser jsonParser) throws IOException {
		if ("body".equals(fieldName)) {
			instance.body = jsonParser.getValueAsString(null);
		} else if ("created_at".equals(fieldName)) {
			// Looks up the registered Date converter on each call, so the accepted date format is
			// whatever that converter handles.
			instance.created_at = LoganSquare.typeConverterFor(Date.class)
					.parse(jsonParser);
		} else if ("customer".equals(fieldName)) {
			instance.customer = contactMapper.parse(jsonParser);
		} else if ("event_id".equals(fieldName)) {
			// getValueAsInt converts numeric strings, so "7" becomes 7. A JSON null or text that
			// does not parse gives 0.
			instance.event_id = jsonParser.getValueAsInt();
		} else if ("id".equals(fieldName)) {
			instance.id = jsonParser.getValueAsInt();
		} else if ("master_id".equals(fieldName)) {
			instance.master_id = jsonParser.getValueAsInt();
		} else if ("rating".equals(fieldName)) {
			instance.rating = jsonParser.getValueAsInt();
		}
	}

	public void serialize(Review object, JsonGenerator jsonGenerator,
			boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		String lbody = object.body;
		if (lbody != null) {
			jsonGenerator.writeStringField("body", lbody);
		}
		if (object.created_at != null) {
			LoganSquare.typeConverterFor(Date.class).serialize(
					object.created_at, "created_at", true, jsonGenerator);
		}
		if (object.customer != null) {
			jsonGenerator.writeFieldName("customer");
			contactMapper.serialize(object.customer, jsonGenerator, true);
		}
		// Written unconditionally, because an int field cannot signal absence.
		jsonGenerator.writeNumberField("event_id", object.event_id);
		jsonGenerator.writeNumberField("id", object.id);
		jsonGenerator.writeNumberField("master_id", object.master_id);
		jsonGenerator.writeNumberField("rating", object.rating);
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
