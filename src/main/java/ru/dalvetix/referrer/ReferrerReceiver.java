package ru.dalvetix.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;


import events.ReferrerContentEvent;

import logging.AppLog;

import referral.ReferralTracker;
import de.greenrobot.event.EventBus;

/**
 * Receiver для получения данных из Google Play о том, как мы сюда попали :)
 */
public class ReferrerReceiver extends BroadcastReceiver {

    /**
     * Время последнего обработанного реферрера
     */
    public static long lastReferrerTime = 0;
    /**
     * Ключ, под которым хранить рефферер
     */
    private static final String KEY_REFERRER = "ReferrerReceiver.KEY_ADVERTISING_ID";
    /**
     * Параметры реферралки, которые склеиваем и сохраняем
     */
    private final static String[] SHOW_REFERRER_PARAMS =
            new String[] {
                "utm_source", "utm_campaign", "utm_content", "utm_term"
            };

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Get referrer string for parsing
            String referrer = intent.getStringExtra("referrer");
            // A broadcast that arrives within 3000 ms (3 s) of the last processed one is ignored.
            // lastReferrerTime is static, so the window spans receiver instances within one
            // process.
            if (!TextUtils.isEmpty(referrer) && System.currentTimeMillis() - lastReferrerTime > 3000L) {
                try {
                    AppLog.instance.debug(ReferrerReceiver.class.getSimpleName(), "Received referrer: " + referrer);
                    // парсим реферрер
                    Map<String, String> params = parseReferrerParams(referrer);
                    // собираем все нужные параметры в кучу, чтобы шли через слеш
                    lastReferrerTime = System.currentTimeMillis();
                    // The time is stamped only after parsing succeeds, so a referrer that fails to
                    // parse does not start the 3 s window.
                    StringBuilder sb = new StringBuilder();
                    int count = 0;
                    boolean hasValidParams = false;
                    // Every listed key takes a slot even when absent, so positions stay fixed. For
                    // example, utm_source=a&utm_term=d gives "a///d".
                    for (String key : SHOW_REFERRER_PARAMS) {
                        if (count > 0) {
                            sb.append("/");
                        }
                        count++;
                        if (params.containsKey(key)) {
                            String value = params.get(key);
                            if (value == null) {
                                value = "";
                            }
                            if (value.length() > 0) {
                                hasValidParams = true;
                            }
                            sb.append(value);
                        }
                    }
                    // реферрер сохраняем только если нашлась хотя бы одна дельная переменная
                    if (sb.length() > 0 && hasValidParams) {
                        // sb always holds at least the three slashes, so hasValidParams alone
                        // decides whether anything is saved.
                        AppLog.instance.debug(ReferrerReceiver.class.getSimpleName(), sb.toString());
                        // сохраняем столько параметров, сколько удалось склеить
                        saveReferrer(context, sb.toString());
                    }
                    // шлём в шину событий utm_content
                    if (params.containsKey("utm_content")) {
                        // An empty utm_content is still posted. Only a missing key skips the
                        // event.
                        ReferrerContentEvent event = new ReferrerContentEvent(params.get("utm_content"), 1);
                        EventBus.getDefault().postSticky(event);
                    }

                    // обработка приходящих данных
                    ReferralTracker.track(params);

                } catch (Exception e) {
                    AppLog.instance.logException(e);
                }
            }
        } catch (Throwable e) {
            // Throwable is caught here so no error leaves onReceive.
            AppLog.instance.logException(e);
        }
    }

    /**
     * Получить сохраненный реффер из SharedPrefs
     *
     * @param context context для настроек
     * @return сохраненный реффер
     */
    public static String getStoredReferrer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // A missing key gives "" rather than null.
        if (preferences.contains(KEY_REFERRER)) {
            return preferences.getString(KEY_REFERRER, null);
        }
        return "";
    }

    /**
     * Парсим строку с реферрером и возвращаем его параметры в виде Map
     *
     * @param referrer реферрер
     * @return параметры реферрера в порядке следования
     */
    public static Map<String, String> parseReferrerParams(String referrer) throws UnsupportedEncodingException {
        // Each segment splits at its first '=', so later '=' stay in the value. LinkedHashMap
        // keeps the first position of a repeated key but stores its last value.
        String decodedString = URLDecoder.decode(referrer, "UTF-8");
        String[] segments = decodedString.split("&");
        Map<String, String> ret = new LinkedHashMap<>();
        for (String segment : segments) {
            int i = segment.indexOf("=");
            if (i < 0) {
                ret.put(segment, "");
                continue;
            }
            ret.put(segment.substring(0, i), segment.substring(i + 1));
        }
        return ret;
    }

    /**
     * Cохраняем реферрер
     *
     * @param context        context для настроек
     * @param advertisingId реферрер для сохранения
     */
    public static void saveReferrer(Context context, String advertisingId) {
        SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before onReceive returns.
        preferences.edit().putString(KEY_REFERRER, advertisingId).commit();
    }
}
