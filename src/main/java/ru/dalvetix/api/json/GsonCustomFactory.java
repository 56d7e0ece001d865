/*
 * Builds one shared Gson instance with custom adapters for numbers, strings, dates, day-slot maps
 * and decimals. getGson creates it on the first call, stores it in the static gson field and
 * returns that same object afterwards. Dates are read by trying the patterns in dateFormats in
 * order, and are written with the first one. Day-slot maps travel as JSON objects keyed by date
 * text, each holding a list of integers. Decimals are read from text and written as text with at
 * most two fraction digits, using US symbols.
 */
package ru.dalvetix.api.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import adapters.DoubleTypeMatcher;
import adapters.ErrorTypeMatcher;
import adapters.FieldTypeMatcher;

import app.util2.AppUtils;

import ru.dalvetix.model.DaySlotMap;

public final class GsonCustomFactory {
    /**
     * Order matters: the full timestamp must come first because SimpleDateFormat.parse stops at
     * the end of its pattern, so the date-only pattern would accept a timestamp and drop its time.
     * Index 0 is used for writing and index 1 for day-slot keys.
     */
    public static final String[] dateFormats = new String[] {
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * Filled by getGson on first use; while it is null, the next getGson call builds a new
     * instance.
     */
    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Integer.class, new ErrorTypeMatcher());
            gsonBuilder.registerTypeAdapter(Double.class, new DoubleTypeMatcher());
	        gsonBuilder.registerTypeAdapter(String.class, new FieldTypeMatcher());
            // Dates, day-slot maps and decimals each have their writer and their reader registered
            // as separate adapters for the same type.
            gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
            gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
            gsonBuilder.registerTypeAdapter(DaySlotMap.class, new DaySlotsSerializer());
            gsonBuilder.registerTypeAdapter(DaySlotMap.class, new DaySlotsDeserializer());
            gsonBuilder.registerTypeAdapter(BigDecimal.class, new BigDecimalSerializer());
            gsonBuilder.registerTypeAdapter(BigDecimal.class, new BigDecimalDeserializer());

            // Final fields are skipped along with static and transient ones, so they are neither
            // written nor filled when reading.
            gsonBuilder.excludeFieldsWithModifiers(
                    Modifier.FINAL, Modifier.STATIC, Modifier.TRANSIENT);

            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Each attempt uses a fresh formatter, so no formatter state is shared between calls.
            // Text that matches neither pattern, including empty text, falls through to the
            // exception below.
            for (String dateFormat : dateFormats) {
                try {
                    return new SimpleDateFormat(dateFormat, Locale.US).parse(json.getAsString());
                } catch (ParseException e) {
                    // Go through the list and try the next
                }
            }
            throw new JsonParseException("Unparseable date: \"" + json.getAsString() +
                    "\". Supported formats: " + Arrays.toString(dateFormats));
        }
    }

    public static class DaySlotsDeserializer implements JsonDeserializer<DaySlotMap> {
        @Override
        public DaySlotMap deserialize(
                JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
            // Keys are read with the date-only pattern. A key that fails to parse is printed and
            // left out of the result; it does not fail the whole map.
            DateFormat dateFormat = new SimpleDateFormat(dateFormats[1], Locale.US);
	        HashMap<String, ArrayList<Integer> > result =
			        context.deserialize(json, new DaySlotTypeToken().getType());
            DaySlotMap dayMap = new DaySlotMap();
            for (String strDate : result.keySet()) {
                try {
                    Date date = dateFormat.parse(strDate);
                    dayMap.put(date, result.get(strDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return dayMap;
        }
    }

    public static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // A null date becomes a null element. Other dates are written with the full timestamp
            // pattern, so midnight of a day comes out ending in T00:00:00.
            return src == null ? null :
                    new JsonPrimitive(new SimpleDateFormat(dateFormats[0], Locale.US).format(src));
        }
    }

    public static class DaySlotsSerializer implements JsonSerializer<DaySlotMap> {
        @Override
        public JsonElement serialize(DaySlotMap src, Type typeOfSrc, JsonSerializationContext context) {
            HashMap<String, ArrayList<Integer>> result = new HashMap<>();
            for (Date key : src.keySet()) {
                // The key text comes from AppUtils.formatDate, so the deserializer above can read
                // it back only if that text matches the date-only pattern.
                result.put(AppUtils.formatDate(key), src.get(key));
            }
            return context.serialize(result);
        }
    }

    public static class BigDecimalDeserializer implements JsonDeserializer<BigDecimal> {
        @Override
        public BigDecimal deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            String stringDouble = json.getAsString();
            BigDecimal value = null;
            // Empty text yields null. So does text the format cannot parse, because that exception
            // is swallowed.
            if (!TextUtils.isEmpty(stringDouble)) {
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                    decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
                    // DecimalFormat.parse returns a Long or a Double, and its text becomes the
                    // BigDecimal: 12 gives 12 and 12.5 gives 12.5. Neither the rounding mode nor
                    // the pattern's two places limits parsing.
                    value = new BigDecimal(decimalFormat.parse(stringDouble).toString());
                } catch (ParseException ignored) {
                }
            }
            return value;
        }
    }

    public static class BigDecimalSerializer implements JsonSerializer<BigDecimal> {
        @Override
        public JsonElement serialize(BigDecimal src, Type typeOfSrc, JsonSerializationContext context) {
            JsonElement result = null;
            if (src != null) {
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
                // The value goes through double and keeps at most two fraction digits, rounded
                // half up, with no trailing zeros: 3.14159 gives "3.14" and 7.0 gives "7". The
                // result is a JSON string, not a JSON number.
                String value = decimalFormat.format(src.doubleValue());
                result = new JsonPrimitive(value);
            }
            return result;
        }
    }
}
