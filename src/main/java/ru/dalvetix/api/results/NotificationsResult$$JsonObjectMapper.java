/*
 * Converts a NotificationsResult between Java and JSON. The notifications array is handled here,
 * element by element, through the Notification mapper. The rest, chiefly pagination, is left to
 * the PaginationResult mapper. parse feeds each key to parseField, and serialize writes the array
 * followed by the parent's keys in one object.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import ru.dalvetix.model.Notification;

public final class NotificationsResult$$JsonObjectMapper extends JsonMapper<NotificationsResult> {
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<Notification> RU_SALON_MODEL_NOTIFICATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Notification.class);
  @Override
  public void serialize(NotificationsResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null list means no notifications key is written. Null items are left out of the array, so
    // its length can be smaller than the list's size.
    ArrayList<Notification> lclist = object.notifications;
    if (lclist != null) {
      jsonGenerator.writeFieldName("notifications");
      jsonGenerator.writeStartArray();
      
      for (Notification lcitem : lclist) {
        if (lcitem != null) {
          RU_SALON_MODEL_NOTIFICATION__JSONOBJECTMAPPER.serialize(lcitem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // The parent is told not to open or close an object, so its keys land in the one begun above.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public NotificationsResult parse(JsonParser jsonParser) throws IOException {
    NotificationsResult instance = new NotificationsResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, including JSON null, yields null and is skipped whole.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips the nested content of a key whose object or array value was not consumed,
      // keeping the parser aligned on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NotificationsResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("notifications".equals(fieldName)) {
      ArrayList<Notification> lclist = null;
      // Without a start-array token the field becomes null. Each parsed item is appended
      // unchanged, null or not.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        lclist = new ArrayList<Notification>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Notification lcitem = RU_SALON_MODEL_NOTIFICATION__JSONOBJECTMAPPER.parse(jsonParser);
          lclist.add(lcitem);
        }
      }
      instance.notifications = lclist;
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }
}
