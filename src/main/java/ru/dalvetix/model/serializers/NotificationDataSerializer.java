/*
 * Persists Notification.NotificationData as JSON text, writing and reading it with the Gson from
 * GsonCustomFactory so its adapters apply the same way in both directions.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.Notification;

public class NotificationDataSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return Notification.NotificationData.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        Notification.NotificationData data2 = (Notification.NotificationData)data;
        // Null passes through as null, so an unset field leaves the column empty.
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
        // Null text maps back to a null field; any other text must be JSON for NotificationData.
        if(data2 != null)
        {
            Gson gson = GsonCustomFactory.getGson();
            return gson.fromJson(data2, Notification.NotificationData.class);
        }
        return null;
    }
}
