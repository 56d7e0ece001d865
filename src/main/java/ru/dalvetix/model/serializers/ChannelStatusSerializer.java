/*
 * Maps ChannelStatus fields to a string column, writing the value's toString and accepting both
 * boolean text and constant names when reading.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.ChannelStatus;

public abstract class ChannelStatusSerializer extends TypeSerializer {

    public Gson gson = GsonCustomFactory.getGson();

    @Override
    public Class<?> getDeserializedType() {
        return ChannelStatus.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        // data must be non-null; a null field would throw here.
        return data.toString();
    }

    @Override
    public Object deserialize(Object data) {
        // Any non-string input, including null, is read as disabled; strings other than true and
        // false go to ChannelStatus.valueOf.
        if (data instanceof String) {
            if (data.equals("true"))
                return ChannelStatus.enabled;
            else if (data.equals("false"))
                return ChannelStatus.disabled;
            else return ChannelStatus.valueOf((String) data);
        } else return ChannelStatus.disabled;
    }
}
