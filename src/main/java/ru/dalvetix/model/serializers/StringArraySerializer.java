/*
 * Stores String[] fields as a JSON array string written and read by the factory Gson.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;

import ru.dalvetix.api.json.GsonCustomFactory;

public class StringArraySerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return String[].class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        String[] data2 = (String[])data;
        // Null arrays stay null; an array holding a and b is written as ["a","b"].
        if(data2 != null)
        {
            Gson gson = GsonCustomFactory.getGson();
            return gson.toJson(data2);
        }
        return null;
    }

    @Override
    public Object deserialize(Object data) {
        String data2 = (String)data;
        // Null column text gives a null array.
        if(data2 != null)
        {
            Gson gson = GsonCustomFactory.getGson();
            return gson.fromJson(data2, String[].class);
        }
        return null;
    }
}
