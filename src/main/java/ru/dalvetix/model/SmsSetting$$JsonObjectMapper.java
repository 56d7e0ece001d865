/*
 * Converts SmsSetting objects to and from JSON through the LoganSquare mapper contract, using
 * Jackson's streaming parser and generator. parse checks that the input is an object and walks its
 * fields, handing each name and value to parseField, which fills the matching field and ignores
 * names it does not know. serialize writes the fields back in alphabetical order, optionally
 * wrapped in the object's braces. Each channel-status field goes through one shared ChannelStatus
 * converter, and target goes through SmsSetting.TargetConverter. Plain strings and the period
 * number are read and written directly.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SmsSetting$$JsonObjectMapper extends JsonMapper<SmsSetting> {
	/**
	 * These converter instances are created once and shared by every parse and serialize call. All
	 * ten channel-status fields use this one ChannelStatus converter.
	 */
	public static final ChannelStatus.ChannelStatusConverter RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER = new ChannelStatus.ChannelStatusConverter();
	public static final SmsSetting.TargetConverter RU_SALON_MODEL_SMSSETTING_TARGETCONVERTER = new SmsSetting.TargetConverter();

	@Override
	public SmsSetting parse(JsonParser jsonParser) throws IOException {
		SmsSetting object = new SmsSetting();
		// A fresh parser has no current token yet, so advancing puts it on the first token. A
		// parser that is already positioned, for example on a nested object, is left where it is.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Any value that is not an object, such as JSON null or an array, is skipped whole and
		// yields null rather than an empty SmsSetting.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		// Each pass starts on a field name, which is read before the parser advances to that
		// field's value.
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(object, fieldName, jsonParser);
			// After parseField, this moves past any object or array value left unread, for example
			// an unknown field holding {"a":1}, so the next nextToken lands on the following field
			// name. On scalar values it does nothing.
			jsonParser.skipChildren();
		}
		return object;
	}

	@Override
	public void parseField(SmsSetting object, String fieldName, JsonParser jsonParser) throws IOException {
		// Names are matched exactly and case-sensitively. A name not in this chain is ignored and
		// its field keeps its default. If a key repeats, the last value wins.
		if ("email_text".equals(fieldName)) {
			// getValueAsString(null) gives null for JSON null or for an object or array value, and
			// gives the text form of numbers and booleans.
			object.email_text = jsonParser.getValueAsString(null);
		} else if ("enable_email".equals(fieldName)) {
			object.enable_email = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("enable_notification".equals(fieldName)) {
			object.enable_notification = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("enable_push".equals(fieldName)) {
			object.enable_push = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("enable_reminder".equals(fieldName)) {
			object.enable_reminder = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("enable_sms".equals(fieldName)) {
			object.enable_sms = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("is_active".equals(fieldName)) {
			object.is_active = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("is_send_push_by_android".equals(fieldName)) {
			object.is_send_push_by_android = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("is_send_sms_by_android".equals(fieldName)) {
			object.is_send_sms_by_android = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("is_send_sms_by_ios".equals(fieldName)) {
			object.is_send_sms_by_ios = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("is_send_whatsapp_by_android".equals(fieldName)) {
			object.is_send_whatsapp_by_android = RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.parse(jsonParser);
		} else if ("notification_text".equals(fieldName)) {
			object.notification_text = jsonParser.getValueAsString(null);
		} else if ("period".equals(fieldName)) {
			// getValueAsInt gives 0 for JSON null or for a string that is not a number, so
			// "period": null and a missing period both leave 0, while "period": "24" gives 24.
			object.period = jsonParser.getValueAsInt();
		} else if ("push_text".equals(fieldName)) {
			object.push_text = jsonParser.getValueAsString(null);
		} else if ("sms_text".equals(fieldName)) {
			object.sms_text = jsonParser.getValueAsString(null);
		} else if ("target".equals(fieldName)) {
			object.target = RU_SALON_MODEL_SMSSETTING_TARGETCONVERTER.parse(jsonParser);
		} else if ("title".equals(fieldName)) {
			object.title = jsonParser.getValueAsString(null);
		} else if ("user_text".equals(fieldName)) {
			object.user_text = jsonParser.getValueAsString(null);
		} else if ("whatsapp_text".equals(fieldName)) {
			object.whatsapp_text = jsonParser.getValueAsString(null);
		}
	}

	@Override
	public void serialize(SmsSetting object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// Passing false lets a caller write these fields into an object it has already opened.
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// A null string is left out of the output entirely rather than written as JSON null.
		if (object.email_text != null) {
			jsonGenerator.writeStringField("email_text", object.email_text);
		}
		// Channel-status fields are always handed to the converter with writeFieldNameForObject
		// true, so how a field is written, including a null one, is decided by the converter.
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.enable_email, "enable_email", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.enable_notification, "enable_notification", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.enable_push, "enable_push", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.enable_reminder, "enable_reminder", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.enable_sms, "enable_sms", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.is_active, "is_active", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.is_send_push_by_android, "is_send_push_by_android", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.is_send_sms_by_android, "is_send_sms_by_android", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.is_send_sms_by_ios, "is_send_sms_by_ios", true, jsonGenerator);
		RU_SALON_MODEL_CHANNELSTATUS_CHANNELSTATUSCONVERTER.serialize(object.is_send_whatsapp_by_android, "is_send_whatsapp_by_android", true, jsonGenerator);
		if (object.notification_text != null) {
			jsonGenerator.writeStringField("notification_text", object.notification_text);
		}
		// period is always written, so an object parsed without a period serializes as "period":0.
		jsonGenerator.writeNumberField("period", object.period);
		if (object.push_text != null) {
			jsonGenerator.writeStringField("push_text", object.push_text);
		}
		if (object.sms_text != null) {
			jsonGenerator.writeStringField("sms_text", object.sms_text);
		}
		// TargetConverter's convertToString gives the constant name, so master is written as
		// "master".
		RU_SALON_MODEL_SMSSETTING_TARGETCONVERTER.serialize(object.target, "target", true, jsonGenerator);
		if (object.title != null) {
			jsonGenerator.writeStringField("title", object.title);
		}
		if (object.user_text != null) {
			jsonGenerator.writeStringField("user_text", object.user_text);
		}
		if (object.whatsapp_text != null) {
			jsonGenerator.writeStringField("whatsapp_text", object.whatsapp_text);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
