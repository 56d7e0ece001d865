/*
 * Stores untyped ArrayList fields as one JSON string column, written with the shared
 * GsonCustomFactory Gson. The stored text carries no element type, so deserialize parses it as a
 * JSON array and chooses the list type from the first element alone, by its kind and the keys it
 * has. The tests run in a fixed order and the first match wins, so reordering them changes how
 * stored lists are read back.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;

public class ArrayListSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return ArrayList.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        ArrayList data2 = (ArrayList)data;
        if(data2 != null)
        {
            Gson gson = GsonCustomFactory.getGson();
            return gson.toJson(data2);
        }
        return null;
    }

    @Override
    public Object deserialize(Object data) {

        String jsonString = (String)data;
        if(jsonString != null) {
            Gson gson = GsonCustomFactory.getGson();
            JsonParser parser = new JsonParser();
            // The column must hold a JSON array; getAsJsonArray throws for any other JSON value.
            JsonArray array = parser.parse(jsonString).getAsJsonArray();
            // An empty array has no element to inspect, so it comes back as a raw empty ArrayList.
            if (array.size() == 0) {
                return new ArrayList();
            } else {
                // Only index 0 is examined; every later element is decoded as the same type,
                // whatever its own keys.
                JsonElement elment = array.get(0);
                if (elment.isJsonObject() && (elment.getAsJsonObject().has("verify_state") && elment.getAsJsonObject().has("rejection_reason") && elment.getAsJsonObject().has("file")))
                    return gson.fromJson(array, new TypeToken<ArrayList<VaccinationCert>>(){}.getType());
                // This four-key test runs before the service_id and name tests, so such an object
                // is never read as a TemplateService.
                if (elment.isJsonObject() && (elment.getAsJsonObject().has("name") && elment.getAsJsonObject().has("target") && elment.getAsJsonObject().has("title") && elment.getAsJsonObject().has("message"))) {
                    return gson.fromJson(array, new TypeToken<ArrayList<NotificationSetting>>(){}.getType());
                } else if (elment.isJsonObject() && (elment.getAsJsonObject().has("operation_type") && elment.getAsJsonObject().has("total_price"))) {
                    return gson.fromJson(array, new TypeToken<ArrayList<MovementItem>>(){}.getType());
                } else if (elment.isJsonObject() && (elment.getAsJsonObject().has("template") && elment.getAsJsonObject().has("active"))) {
                    return gson.fromJson(array, new TypeToken<ArrayList<MarketingTemplate.Notice>>(){}.getType());
                } else if (elment.isJsonObject() && (elment.getAsJsonObject().has("service_id"))) {
                    return gson.fromJson(array, new TypeToken<ArrayList<EventService>>(){}.getType());
                } else if (elment.isJsonObject() && (elment.getAsJsonObject().entrySet().size() == 2 || (elment.getAsJsonObject().entrySet().size() == 3 && elment.getAsJsonObject().has("mId"))) && (elment.getAsJsonObject().has("id") && elment.getAsJsonObject().has("name"))) {
                    return gson.fromJson(array, new TypeToken<ArrayList<CustomerGroup>>(){}.getType());
                } else if (elment.isJsonPrimitive()) {
                    if (elment.getAsJsonPrimitive().isString()) {
                        return gson.fromJson(array, new TypeToken<ArrayList<Event.EventRole>>() {
                        }.getType());
                    } else if (elment.getAsJsonPrimitive().isNumber()) {
                        return gson.fromJson(array, new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                    }
                } else {
                    // Reached for a JSON null first element or an object no earlier test caught;
                    // chat_user_id, then price, then name are tried.
                    if (elment.isJsonObject() && (elment.getAsJsonObject().has("chat_user_id"))) {
                        return gson.fromJson(array, new TypeToken<ArrayList<ChatUser>>() {
                        }.getType());
                    } else if (elment.isJsonObject() && (elment.getAsJsonObject().has("price"))) {
                        return gson.fromJson(array, new TypeToken<ArrayList<ContactService>>() {
                        }.getType());
                    } else if (elment.isJsonObject() && (elment.getAsJsonObject().has("name"))) {
                        return gson.fromJson(array, new TypeToken<ArrayList<MasterKind.TemplateService>>(){}.getType());
                    }
                }
            }
        }
        // Null input, and any first element no branch matches, give null.
        return null;
    }
}
