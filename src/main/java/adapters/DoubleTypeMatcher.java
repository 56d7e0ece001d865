package adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a Double leniently: a number or numeric text gives its value, with a comma accepted as
 * the decimal separator ("1,5" gives 1.5), and anything else gives null.
 */
public class DoubleTypeMatcher implements JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonPrimitive()) {
            return null;
        }
        try {
            return Double.parseDouble(json.getAsString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
