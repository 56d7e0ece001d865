/*
 * Maps Photo to and from JSON: four integer ids, a photo URL string, and a nested photo_versions
 * object handled by the PhotoVersions mapper. The "photo" key goes through setPhoto, which also
 * replaces photo_versions, so the order of these two keys in the input decides which versions
 * remain. serialize always writes every id and leaves out a null photo or null versions.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Photo$$JsonObjectMapper extends JsonMapper<Photo> {
  private static final JsonMapper<Photo.PhotoVersions> RU_SALON_MODEL_PHOTO_PHOTOVERSIONS__JSONOBJECTMAPPER = LoganSquare.mapperFor(Photo.PhotoVersions.class);

  @Override
  public Photo parse(JsonParser jp) throws IOException {
    // The constructor sets id to 0 and the owner ids to -1, so keys missing from the JSON keep
    // those values.
    Photo object = new Photo();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object value is skipped and yields null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      // Skips nested values left unread, such as objects under unknown keys.
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(Photo object, String fieldName, JsonParser jp) throws IOException {
    if ("contact_id".equals(fieldName)) {
      object.contact_id = jp.getValueAsInt();
    } else if ("event_id".equals(fieldName)) {
      object.event_id = jp.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      object.id = jp.getValueAsInt();
    } else if ("master_id".equals(fieldName)) {
      object.master_id = jp.getValueAsInt();
    } else if ("photo".equals(fieldName)) {
      // A JSON null here calls setPhoto(null), which leaves versions whose three URLs are all
      // null.
      object.setPhoto(jp.getValueAsString(null));
    } else if ("photo_versions".equals(fieldName)) {
      // A non-object value gives null here and clears any versions that setPhoto created earlier.
      object.photo_versions = RU_SALON_MODEL_PHOTO_PHOTOVERSIONS__JSONOBJECTMAPPER.parse(jp);
    }
  }

  @Override
  public void serialize(Photo object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // The ids are primitives and are always written, as -1 or 0 when they were never set.
    jgen.writeNumberField("contact_id", object.contact_id);
    jgen.writeNumberField("event_id", object.event_id);
    jgen.writeNumberField("id", object.id);
    jgen.writeNumberField("master_id", object.master_id);
    if (object.photo != null) {
      jgen.writeStringField("photo", object.photo);
    }
    if (object.photo_versions != null) {
      jgen.writeFieldName("photo_versions");
      RU_SALON_MODEL_PHOTO_PHOTOVERSIONS__JSONOBJECTMAPPER.serialize(object.photo_versions, jgen, true);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
