/*
 * Stores a DaySlotMap as a JSON object whose keys are dates formatted by AppUtils.formatKey and
 * whose values are Integer lists.
 */
package ru.dalvetix.model.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.util2.AppUtils;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.DaySlotMap;

public class DaySlotMapSerializer extends TypeSerializer {

    public Gson gson = GsonCustomFactory.getGson();

    @Override
    public Class<?> getDeserializedType() {
        return DaySlotMap.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        DaySlotMap dayMap = (DaySlotMap)data;
        HashMap<String, ArrayList<Integer>> strMap = new HashMap();
        // Date keys are converted to strings so the written JSON object has string keys; the map
        // must be non-null.
        for(Date key : dayMap.keySet())
        {
            String strKey = AppUtils.formatKey(key);
            strMap.put(strKey, dayMap.get(key));
        }
        return gson.toJson(strMap);
    }

    @Override
    public Object deserialize(Object data) {
        String json = (String)data;
        // Gson turns each key string back into a Date through the factory Gson, so the round trip
        // holds only while that Gson reads what formatKey writes.
        HashMap<Date, ArrayList<Integer>> mapObj = gson.fromJson(json, new TypeToken<HashMap<Date, ArrayList<Integer>>>(){}.getType());
        return new DaySlotMap(mapObj);
    }
}
