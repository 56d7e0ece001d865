/*
 * Converts FixedSlots to and from JSON, where each of seven day keys holds an array of float slot
 * values. parse walks the top-level object key by key and passes each value to parseField, which
 * rebuilds the matching day list from an array token and ignores unknown keys. serialize writes
 * each non-null day list as a number array in alphabetical key order, fri first and wed last. It
 * takes each day's iterator from ViewInflater.startArrayField and ends the array with
 * writeEndArray. Null elements are read back as null entries but dropped on write, so a round trip
 * can shorten a list.
 */
package ru.dalvetix.model;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class FixedSlots$$JsonObjectMapper extends JsonMapper<FixedSlots> {

    @Override
    public void serialize(FixedSlots object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // A null day list is left out entirely, and its key is written only when the list exists.
        if (object.fri != null) {
            Iterator _iterFri = ViewInflater.startArrayField(jsonGenerator, "fri", object.fri);
            while (_iterFri.hasNext()) {
                Float _item = (Float) _iterFri.next();
                // Null elements are skipped, so the list [9.0, null, 10.5] is written as [9.0,
                // 10.5].
                if (_item != null) {
                    jsonGenerator.writeNumber(_item.floatValue());
                }
            }
            // Ends this day's array before the next key is written; each day block follows the
            // same pattern.
            jsonGenerator.writeEndArray();
        }

        if (object.mon != null) {
            Iterator _iterMon = ViewInflater.startArrayField(jsonGenerator, "mon", object.mon);
            while (_iterMon.hasNext()) {
                Float _item = (Float) _iterMon.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item.floatValue());
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (object.sat != null) {
            Iterator _iterSat = ViewInflater.startArrayField(jsonGenerator, "sat", object.sat);
            while (_iterSat.hasNext()) {
                Float _item = (Float) _iterSat.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item.floatValue());
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (object.sun != null) {
            Iterator _iterSun = ViewInflater.startArrayField(jsonGenerator, "sun", object.sun);
            while (_iterSun.hasNext()) {
                Float _item = (Float) _iterSun.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item.floatValue());
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (object.thu != null) {
            Iterator _iterThu = ViewInflater.startArrayField(jsonGenerator, "thu", object.thu);
            while (_iterThu.hasNext()) {
                Float _item = (Float) _iterThu.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item.floatValue());
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (object.tue != null) {
            Iterator _iterTue = ViewInflater.startArrayField(jsonGenerator, "tue", object.tue);
            while (_iterTue.hasNext()) {
                Float _item = (Float) _iterTue.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item.floatValue());
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (object.wed != null) {
            Iterator _iterWed = ViewInflater.startArrayField(jsonGenerator, "wed", object.wed);
            while (_iterWed.hasNext()) {
                Float _item = (Float) _iterWed.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item.floatValue());
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    @Override
    public FixedSlots parse(JsonParser jsonParser) throws IOException {
        // The new instance starts with seven empty lists, so a day missing from the JSON stays
        // empty rather than null.
        FixedSlots instance = new FixedSlots();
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
            // After an array field the parser sits on END_ARRAY and this call does nothing. For a
            // non-array value such as an object, it skips the whole value so the loop reaches the
            // next key.
            jsonParser.skipChildren();
        }
        return instance;
    }


    @Override
    public void parseField(FixedSlots instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("fri".equals(fieldName)) {
            // Any value other than an array, JSON null included, sets the day to null and replaces
            // the empty default list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<Float>();
                // Reads elements until the closing bracket. Each JSON null becomes a null entry,
                // and any other value is read as a double and narrowed to Float, so 9.25 stays
                // 9.25.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble()));
                }
                // A fresh list replaces the old one, so if a key is repeated, only its last array
                // is kept.
                instance.fri = collection1;
            } else {
                instance.fri = null;
            }
        } else if ("mon".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<Float>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble()));
                }
                instance.mon = collection1;
            } else {
                instance.mon = null;
            }
        } else if ("sat".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<Float>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble()));
                }
                instance.sat = collection1;
            } else {
                instance.sat = null;
            }
        } else if ("sun".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<Float>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble()));
                }
                instance.sun = collection1;
            } else {
                instance.sun = null;
            }
        } else if ("thu".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<Float>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble()));
                }
                instance.thu = collection1;
            } else {
                instance.thu = null;
            }
        } else if ("tue".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<Float>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble()));
                }
                instance.tue = collection1;
            } else {
                instance.tue = null;
            }
        } else if ("wed".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<Float>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble()));
                }
                instance.wed = collection1;
            } else {
                instance.wed = null;
            }
        }
    }
}
