/*
 * Keeps an EntityChanges.FieldChanges as a JSON string. Writing hands the whole object to Gson;
 * reading walks a JSON array of objects, each holding fieldName, an optional fieldClassName and an
 * optional value, and rebuilds one FieldChange per entry with the value decoded as the named
 * class.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.EntityChanges;

public class FieldChangesSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return EntityChanges.FieldChanges.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        EntityChanges.FieldChanges changes = (EntityChanges.FieldChanges)data;
        if(changes != null)
        {
            Gson gson = GsonCustomFactory.getGson();
            return gson.toJson(changes);
        }
        return null;
    }

    @Override
    public Object deserialize(Object data) {
        // Null input returns this empty instance rather than null.
        EntityChanges.FieldChanges changes = new EntityChanges.FieldChanges();
        String jsonString = (String)data;
        if(jsonString != null) {
            Gson gson = GsonCustomFactory.getGson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(jsonString).getAsJsonArray();
            if(array.size() == 0) {
                return new EntityChanges.FieldChanges();
            } else {
                for(int i = 0; i < array.size(); i++) {
                    // Every element must be a JSON object with fieldName present.
                    JsonObject obj = array.get(i).getAsJsonObject();
                    try {
                        String fieldName = obj.getAsJsonPrimitive("fieldName").getAsString();
                        String fieldClassName = null;
                        if(obj.has("fieldClassName")) {
                            fieldClassName = obj.getAsJsonPrimitive("fieldClassName").getAsString();
                        }
                        Object value = null;
                        if(obj.has("value")) {
                            // A value needs fieldClassName as a fully qualified name for
                            // Class.forName;
                            // {"fieldName":"price","fieldClassName":"java.lang.Integer","value":5}
                            // gives a change holding Integer 5.
                            value = gson.fromJson(obj.get("value"), Class.forName(fieldClassName));
                        }
                        changes.addChange(new EntityChanges.FieldChange(fieldName, fieldClassName, value));
                    }
                    catch (ClassNotFoundException e) {
                        // An unknown class name drops only that entry; the loop continues with the
                        // rest.
                        e.printStackTrace();
                    }
                }
            }
        }
        return changes;
    }
}
