/*
 * Captures the generic type Map<String, Float> so Gson can deserialize JSON into that map type.
 */
package app.screens;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringFloatMapTypeToken extends TypeToken<Map<String, Float>> {
    public StringFloatMapTypeToken() {}
}
