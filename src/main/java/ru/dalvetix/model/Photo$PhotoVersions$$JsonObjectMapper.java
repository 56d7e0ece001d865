/*
 * Reads and writes Photo.PhotoVersions as a flat object with three optional strings under the keys
 * m, original and s. parse advances into the object and hands each key to parseField; unmatched
 * keys are ignored and their values skipped. serialize leaves out null fields.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Photo$PhotoVersions$$JsonObjectMapper extends JsonMapper<Photo.PhotoVersions> {

  @Override
  public Photo.PhotoVersions parse(JsonParser jp) throws IOException {
    Photo.PhotoVersions object = new Photo.PhotoVersions();
    // A fresh parser is advanced once before the object check.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object value, such as JSON null, is skipped and gives null versions.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(Photo.PhotoVersions object, String fieldName, JsonParser jp) throws IOException {
    if ("m".equals(fieldName)) {
      // With a null default, JSON null or a nested value leaves the field null.
      object.m = jp.getValueAsString(null);
    } else if ("original".equals(fieldName)) {
      object.original = jp.getValueAsString(null);
    } else if ("s".equals(fieldName)) {
      object.s = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Photo.PhotoVersions object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // A null URL is omitted entirely, so reading the output back also leaves that field null.
    if (object.m != null) {
      jgen.writeStringField("m", object.m);
    }
    if (object.original != null) {
      jgen.writeStringField("original", object.original);
    }
    if (object.s != null) {
      jgen.writeStringField("s", object.s);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
