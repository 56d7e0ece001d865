/*
 * Converts PartnerOfferPagination to and from JSON. The partner_offers array is read and written
 * here, each element through the PartnerOffer mapper. Every other key goes to the PaginationResult
 * mapper, so the paging fields and the list share one JSON object. parse uses the same key loop as
 * the other mappers in this package.
 */
package ru.dalvetix.model;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Iterator;

import ru.dalvetix.api.results.PaginationResult;

public final class PartnerOfferPagination$$JsonObjectMapper extends JsonMapper<PartnerOfferPagination> {
  /**
   * Both mappers are looked up once when the class loads and are reused for every call.
   */
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<PartnerOffer> RU_SALON_MODEL_PARTNEROFFER__JSONOBJECTMAPPER = LoganSquare.mapperFor(PartnerOffer.class);

  @Override
  public PartnerOfferPagination parse(JsonParser jsonParser) throws IOException {
    PartnerOfferPagination instance = new PartnerOfferPagination();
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
  public void parseField(PartnerOfferPagination instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("partner_offers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<PartnerOffer> collection1 = new java.util.ArrayList<PartnerOffer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The parser sits on each element's START_OBJECT, and the element mapper consumes it
          // through its END_OBJECT. An element that is not an object comes back as null and is
          // stored as a null entry.
          collection1.add(RU_SALON_MODEL_PARTNEROFFER__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.partner_offers = collection1;
      } else {
        instance.partner_offers = null;
      }
    } else {
      // Every key other than partner_offers is passed, with the same instance and parser position,
      // to the PaginationResult mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(PartnerOfferPagination object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.ArrayList<PartnerOffer> lslist1 = object.partner_offers;
    if (lslist1 != null) {
      Iterator iterator1 = ViewInflater.startArrayField(jsonGenerator, "partner_offers", lslist1);

      while (iterator1.hasNext()) {
        PartnerOffer lslistitem1 = (PartnerOffer) iterator1.next();
        if (lslistitem1 != null) {
          // Each offer is written as its own complete object, hence true.
          RU_SALON_MODEL_PARTNEROFFER__JSONOBJECTMAPPER.serialize(lslistitem1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    // false makes the parent write its fields into this already open object instead of opening a
    // nested one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
