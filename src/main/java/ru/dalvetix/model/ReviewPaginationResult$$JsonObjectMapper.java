/*
 * Maps a page of reviews to and from JSON. The reviews array is handled here element by element
 * through the Review mapper. Every other key goes to the PaginationResult mapper, so that shared
 * code parses and writes the pagination fields. Both mappers are looked up once and kept in static
 * fields.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.marketplace.Review;

public final class ReviewPaginationResult$$JsonObjectMapper extends JsonMapper<ReviewPaginationResult> {
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<Review> RU_SALON_MODEL_MARKETPLACE_REVIEW__JSONOBJECTMAPPER = LoganSquare.mapperFor(Review.class);

  @Override
  public ReviewPaginationResult parse(JsonParser jsonParser) throws IOException {
    ReviewPaginationResult instance = new ReviewPaginationResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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

  @Override
  public void parseField(ReviewPaginationResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("reviews".equals(fieldName)) {
      ArrayList<Review> reviews = null;
      // Only a JSON array produces a list; null or any other value for reviews leaves the field
      // null rather than empty.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        reviews = new ArrayList<Review>();
        // Each nextToken moves onto the next element, which the Review mapper then reads through
        // to its own end; an empty array gives an empty list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          reviews.add(RU_SALON_MODEL_MARKETPLACE_REVIEW__JSONOBJECTMAPPER.parse(jsonParser));
        }
      }
      instance.reviews = reviews;
    }
    else {
      // Every key other than reviews goes to the parent mapper to fill the inherited pagination
      // fields.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ReviewPaginationResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
     if (writeStartAndEnd) {
       jsonGenerator.writeStartObject();
     }
     java.util.ArrayList<Review> reviews = object.reviews;
     if (reviews != null) {
       jsonGenerator.writeFieldName("reviews");
       jsonGenerator.writeStartArray();
       for (Review review : reviews) {
         // Null entries are dropped, so the written array can be shorter than the list.
         if (review != null) {
           RU_SALON_MODEL_MARKETPLACE_REVIEW__JSONOBJECTMAPPER.serialize(review, jsonGenerator, true);
         }
       }
       jsonGenerator.writeEndArray();
     }
     // Passing false makes the parent write its fields into this same object without opening one
     // of its own, after the reviews array.
     parentObjectMapper.serialize(object, jsonGenerator, false);
     if (writeStartAndEnd) {
       jsonGenerator.writeEndObject();
     }
  }
}
