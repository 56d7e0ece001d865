package ru.dalvetix.model;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Subclassing keeps the full HashMap<String, String> type at runtime so Gson can build the map.
 */
class SmsNotification$2 extends TypeToken<HashMap<String, String>> {

    /* synthetic */ public SmsNotification this$0;
}
