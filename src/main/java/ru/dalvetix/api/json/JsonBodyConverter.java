/*
 * Converts Retrofit request and response bodies to and from JSON. Classes that LoganSquare
 * supports go through LoganSquare, and everything else goes through the Gson instance passed to
 * the constructor. The constructor registers LoganSquare converters for dates, decimals, event
 * roles and day-slot maps. Outgoing bodies are held as UTF-8 bytes in JsonTypedOutput. The date
 * and decimal converters mirror the Gson adapters: dates are tried against each pattern in order
 * and written with the first, and decimals keep at most two fraction digits.
 */
package ru.dalvetix.api.json;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.Event;

public final class JsonBodyConverter implements Converter {
    /**
     * These are the same patterns in the same order as in GsonCustomFactory. The full timestamp
     * comes first because the date-only pattern would also accept a timestamp and drop its time,
     * and index 0 is the pattern used for writing.
     */
    public static final String[] dateFormats = new String[] {
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };
    public Gson gson;

    public JsonBodyConverter(Gson gson) {
        this.gson = gson;
        // LoganSquare keeps these converters in static state, so each new instance registers them
        // again for the whole process.
        LoganSquare.registerTypeConverter(Date.class, new DateConverter());
        LoganSquare.registerTypeConverter(BigDecimal.class, new BigDecimalConverter());
        LoganSquare.registerTypeConverter(Event.EventRole.class, new Event.EventRoleConverter());
        LoganSquare.registerTypeConverter(DaySlotMap.class, new DaySlotMap.DaySlotConverter());
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        InputStreamReader isr = null;
        try {
            // The charset from the body's MIME type defaults to UTF-8 and is used only on the Gson
            // path; LoganSquare reads the raw stream.
            final String charset = (body.mimeType() != null)
                    ? MimeUtil.parseCharset(body.mimeType(), "UTF-8") : "UTF-8";
            // Only plain classes can go to LoganSquare. Parameterized types, such as a list of a
            // model, are not Class instances and go to Gson.
            final Class<?> clazz = type instanceof Class ? (Class<?>) type : null;
            if (clazz != null && LoganSquare.supports(clazz)) {
                // An empty body requested as Object returns a placeholder object rather than
                // parsing an empty stream.
                if (body.length() == 0 && clazz == Object.class)
                    return new Object();
                return LoganSquare.parse(body.in(), (Class) type);
            }
            isr = new InputStreamReader(body.in(), charset);
            return gson.fromJson(isr, type);
        } catch (IOException e) {
            // I/O failures and Gson parse errors become ConversionException, while other runtime
            // exceptions pass through unchanged.
            throw new ConversionException(e);
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        } finally {
            // Only the reader opened for Gson is closed here; the LoganSquare path does not close
            // the body stream in this method.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            // getClass is called on the object, so the object must not be null.
            if (LoganSquare.supports(object.getClass())) {
                return new JsonTypedOutput(LoganSquare.serialize(object).getBytes("UTF-8"));
            } else {
                return new JsonTypedOutput(gson.toJson(object).getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so the encoding branch is not expected to
            // run; the IOException can come from LoganSquare.serialize.
            throw new AssertionError(e);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }


    /**
     * A fixed byte body with a JSON UTF-8 content type and no file name, whose length is the byte
     * count.
     */
    public static final class JsonTypedOutput implements TypedOutput {
        public final byte[] content;
        public final String contentType;

        public JsonTypedOutput(byte[] content) {
            this.content = content;
            this.contentType = "application/json; charset=UTF-8";
        }

        @Override
        public String fileName() {return null;}
        @Override
        public String mimeType() {
            return contentType;
        }
        @Override
        public long length() {
            return content.length;
        }
        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(content);
        }
    }

    public static final class BigDecimalConverter extends StringBasedTypeConverter<BigDecimal> {
        /**
         * DecimalFormat is not safe to share between threads, so getDecimalFormat lazily gives
         * each thread its own instance.
         */
        public ThreadLocal<DecimalFormat> decimalFormat = new ThreadLocal<DecimalFormat>();

        public DecimalFormat getDecimalFormat() {
            DecimalFormat result = decimalFormat.get();
            if (result == null) {
                result = new DecimalFormat("#.##");
                result.setRoundingMode(RoundingMode.HALF_UP);
                result.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
                decimalFormat.set(result);
            }
            return result;
        }

        @Override
        public BigDecimal getFromString(String value) {
            BigDecimal result = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Parsing yields a Long or a Double, and its text becomes the BigDecimal.
                    // Empty or unparseable text gives null.
                    result = new BigDecimal(getDecimalFormat().parse(value).toString());
                } catch (ParseException ignored) {
                }
            }
            return result;
        }

        @Override
        public String convertToString(BigDecimal object) {
            // Keeps at most two fraction digits through double, rounded half up: 3.14159 gives
            // 3.14 and 7.0 gives 7.
            return object == null ? null : getDecimalFormat().format(object.doubleValue());
        }
    }

    public static final class DateConverter extends StringBasedTypeConverter<Date> {
        /**
         * Each thread builds its own formatter list on first use, in the same order as
         * dateFormats.
         */
        public ThreadLocal<ArrayList<SimpleDateFormat>> dateFormatList =
                new ThreadLocal<ArrayList<SimpleDateFormat>>();

        public ArrayList<SimpleDateFormat> getDateFormats() {
            ArrayList<SimpleDateFormat> result = dateFormatList.get();
            if (result == null) {
                result = new ArrayList<SimpleDateFormat>();
                for (String dateFormat : dateFormats) {
                    result.add(new SimpleDateFormat(dateFormat, Locale.US));
                }
                dateFormatList.set(result);
            }
            return result;
        }

        @Override
        public Date getFromString(String value) {
            // Null or empty text gives null, whereas GsonCustomFactory's deserializer throws on
            // empty text. Other text that matches no pattern throws Gson's JsonParseException.
            if (!TextUtils.isEmpty(value)) {
                for (SimpleDateFormat dateFormat : getDateFormats()) {
                    try {
                        return dateFormat.parse(value);
                    } catch (ParseException ignored) {
                    }
                }
                throw new JsonParseException(
                        "Unparseable date: \"" + value +
                                "\". Supported formats: " + Arrays.toString(dateFormats));
            } else {
                return null;
            }
        }

        @Override
        public String convertToString(Date object) {
            // Writes with the first pattern, which is the full timestamp.
            return object == null ? null : getDateFormats().get(0).format(object);
        }
    }
}
