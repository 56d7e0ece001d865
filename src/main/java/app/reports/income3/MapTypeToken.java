/*
 * Captures Map<String, Float> as a runtime type so Gson can deserialize report JSON into it.
 */
package app.reports.income3;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, Float>>
{
    public MapTypeToken()
    {
    }
}
