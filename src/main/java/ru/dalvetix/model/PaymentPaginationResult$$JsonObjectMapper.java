/*
 * Maps PaymentPaginationResult by reading its service_payments list itself and handing every other
 * key to the mapper for its PaginationResult parent, so inherited fields are filled in the same
 * pass. Each array element goes through the Payment mapper. serialize writes the list first, then
 * lets the parent mapper add its fields inside the same object.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.api.results.PaginationResult;

public final class PaymentPaginationResult$$JsonObjectMapper extends JsonMapper<PaymentPaginationResult> {
  /**
   * Handles every key this class does not recognize, both when reading and when writing.
   */
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<Payment> RU_SALON_MODEL_PAYMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Payment.class);

  @Override
  public PaymentPaginationResult parse(JsonParser jp) throws IOException {
    PaymentPaginationResult object = new PaymentPaginationResult();
    // A fresh parser is advanced once so the object check sees the first token.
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
      // Skips any nested value that neither this mapper nor the parent consumed.
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(PaymentPaginationResult object, String fieldName, JsonParser jp) throws IOException {
    if ("service_payments".equals(fieldName)) {
      // Any value other than an array, including JSON null, sets the list to null. An empty array
      // gives an empty list.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Payment> collection1 = new ArrayList<Payment>();
        // Each step lands on an element's first token. The Payment mapper consumes that element
        // and stops on its closing token, so the next step starts the following element. Elements
        // that are not objects come back null and are still added.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          Payment mapped1 = RU_SALON_MODEL_PAYMENT__JSONOBJECTMAPPER.parse(jp);
          collection1.add(mapped1);
        }
        object.service_payments = collection1;
      } else {
        object.service_payments = null;
      }
    } else {
      parentObjectMapper.parseField(object, fieldName, jp);
    }
  }

  @Override
  public void serialize(PaymentPaginationResult object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    List<Payment> lslocal = object.service_payments;
    if (lslocal != null) {
      jgen.writeFieldName("service_payments");
      jgen.writeStartArray();
      for (Payment payment : lslocal) {
        // Null elements are dropped on output, so a list that was read with nulls is written
        // shorter.
        if (payment != null) {
          RU_SALON_MODEL_PAYMENT__JSONOBJECTMAPPER.serialize(payment, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    // Passing false keeps the parent from writing its own braces, so its fields go into this
    // object after service_payments.
    parentObjectMapper.serialize(object, jgen, false);
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
