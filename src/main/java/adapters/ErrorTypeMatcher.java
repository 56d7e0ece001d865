package adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an Integer leniently: a number or numeric text gives its value ("12" and 12.0 give 12),
 * and anything else, such as "" or true, gives null instead of failing the whole response.
 */
public class ErrorTypeMatcher implements JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonPrimitive()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(json.getAsString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
