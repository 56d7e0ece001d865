/*
 * Stores StringList fields as a JSON array string: Gson writes it, and reading parses the array by
 * hand into a new StringList in element order.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.StringList;

public class StringListSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return StringList.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        StringList list = (StringList)data;
        if(list != null)
        {
            Gson gson = GsonCustomFactory.getGson();
            return gson.toJson(list);
        }
        return null;
    }

    @Override
    public Object deserialize(Object data) {
        String jsonString = (String)data;
        if(jsonString != null) {
            Gson gson = GsonCustomFactory.getGson();
            JsonParser parser = new JsonParser();
            // The stored text must be a JSON array; getAsJsonArray throws otherwise.
            JsonArray array = parser.parse(jsonString).getAsJsonArray();
            StringList list = new StringList();
            for(int i = 0; i < array.size(); i++) {
                // JSON nulls are kept as null entries, and non-string primitives come back as
                // their text, so [1,"a",null] reads as "1", "a", null.
                String val = array.get(i).isJsonNull() ? null : array.get(i).getAsString();
                list.add(val);
            }
            return list;
        }
        return null;
    }
}
