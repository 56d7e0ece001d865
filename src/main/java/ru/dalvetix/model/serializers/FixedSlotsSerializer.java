/*
 * Stores FixedSlots fields as Gson JSON text in a string column, using the shared factory Gson in
 * both directions.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.FixedSlots;

public class FixedSlotsSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return FixedSlots.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        FixedSlots slots = (FixedSlots)data;
        // A null field stays null in the column instead of becoming JSON text.
        if(slots != null)
        {
            Gson gson = GsonCustomFactory.getGson();
            return gson.toJson(slots);
        }
        return null;
    }

    @Override
    public Object deserialize(Object data) {
        String data2 = (String)data;
        // A null column value reads back as a null field.
        if(data2 != null)
        {
            Gson gson = GsonCustomFactory.getGson();
            return gson.fromJson(data2, FixedSlots.class);
        }
        return null;
    }
}
