/*
 * Base for serializers that keep one model type as Gson JSON text in a string column; a subclass
 * only names the class through getObjectClass.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;

import ru.dalvetix.api.json.GsonCustomFactory;

public abstract class CommonSerializer<T> extends TypeSerializer {

    public Gson gson = GsonCustomFactory.getGson();

    /**
     * Serves both as the field type ActiveAndroid matches and as the Gson target class when
     * reading.
     */
    abstract public Class<?> getObjectClass();

    @Override
    public Class<?> getDeserializedType() {
        return getObjectClass();
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        return gson.toJson(data);
    }

    @Override
    public Object deserialize(Object data) {
        String json = (String)data;
        return (T)gson.fromJson(json, getObjectClass());
    }
}
