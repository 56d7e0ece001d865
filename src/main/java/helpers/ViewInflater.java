package helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Short instruction sequences that many classes repeat, kept in one place: inflating a row layout,
 * building an extra key from a class name, starting a JSON array field, ActiveAndroid delete and
 * select queries, and the int codes of small enums stored as numbers (1 is the first constant).
 */
public final class ViewInflater {

    private ViewInflater() {
    }

    // --- layouts ---------------------------------------------------------------------------------

    /** Inflates a layout with the inflater of contextView's context. */
    public static View inflate(View contextView, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(contextView.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    public static View inflateView(View contextView, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return inflate(contextView, layoutRes, root, attachToRoot);
    }

    // --- keys made of a class name and a suffix (intent extras, preferences) ---------------------

    /** Appends the class name and the suffix to builder, for example "a.b.Screen" + ".EXTRA_ID". */
    public static String appendClassName(Class<?> cls, StringBuilder builder, String suffix) {
        builder.append(cls.getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static String withClassName(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String buildKey(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String classKey(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String extraKey(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String buildExtraKey(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String appendToClassName(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String concatName(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String joinClassName(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String buildName(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    public static String keyFor(Class<?> cls, StringBuilder builder, String suffix) {
        return appendClassName(cls, builder, suffix);
    }

    // --- string concatenation --------------------------------------------------------------------

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Starts a builder holding the three parts; callers go on appending. */
    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static StringBuilder newBuilder(String first, String second, String third) {
        return concat(first, second, third);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String concat(String prefix, int first, String separator, int second) {
        return prefix + first + separator + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String concatWithId(String prefix, int id) {
        return prefix + id;
    }

    /** Starts a builder with url followed by param, for example "...&session_key=". */
    public static StringBuilder appendParam(String url, String param) {
        return new StringBuilder().append(url).append(param);
    }

    // --- JSON arrays (LoganSquare mappers): field name, array start, then the items to write -----

    /** Writes the field name and opens the array; the caller writes the items and closes it. */
    public static <T> Iterator<T> startArrayField(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        generator.writeFieldName(fieldName);
        generator.writeStartArray();
        return items.iterator();
    }

    public static <T> Iterator<T> writeArrayStart(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> writeArrayField(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> startListField(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> startArrayListField(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> writeArrayListStart(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> writeArrayListField(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> writeListField(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> writeListStart(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> startArray(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> beginArray(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> beginArrayField(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> beginListField(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    public static <T> Iterator<T> beginListArray(JsonGenerator generator, String fieldName, Collection<T> items)
            throws IOException {
        return startArrayField(generator, fieldName, items);
    }

    // --- ActiveAndroid ---------------------------------------------------------------------------

    /** {@code new Delete().from(table)}; the caller adds where(..) and execute(). */
    public static From deleteFrom(Class<? extends Model> table) {
        return new Delete().from(table);
    }

    public static From delete(Class<? extends Model> table) {
        return deleteFrom(table);
    }

    public static From from(Class<? extends Model> table) {
        return deleteFrom(table);
    }

    /** {@code new Select().from(table)}. */
    public static From select(Class<? extends Model> table) {
        return new Select().from(table);
    }

    // --- small enums kept as int codes (1 = first constant) --------------------------------------

    private static final String[] AUTH_TYPES = {"email", "facebook", "vkontakte"};

    /** Name stored in the "auth_type" preference for an auth type code (1 email, 2 Facebook, 3 VK). */
    public static String authTypeName(int authType) {
        return AUTH_TYPES[authType - 1];
    }

    /** Code of a stored auth type name; 0 when the name is unknown. */
    public static int parseAuthType(String name) {
        for (int i = 0; i < AUTH_TYPES.length; i++) {
            if (AUTH_TYPES[i].equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Parcel form of a profile settings type code. */
    public static String typeToString(int type) {
        return String.valueOf(type);
    }

    public static int typeFromString(String value) {
        return Integer.parseInt(value);
    }

    /** Codes of the welcome screen's fragments, indexed by ordinal (code = ordinal + 1). */
    public static int[] getFragmentIds() {
        return codes(23);
    }

    static int[] codes(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    // --- other repeated sequences ----------------------------------------------------------------

    /** Adds id to list and returns the next loop index. */
    public static int addAndAdvance(int id, List<Integer> list, int index, int step) {
        list.add(id);
        return index + step;
    }

    /** Baseline of the next text line: one line height plus a part of the gap. */
    public static int advanceLine(int gap, int gapDivisor, int lineHeight, int y) {
        return gap / gapDivisor + lineHeight + y;
    }

    public static int nextLineY(int gap, int gapDivisor, int lineHeight, int y) {
        return advanceLine(gap, gapDivisor, lineHeight, y);
    }
}
