/*
 * Backend stand-in (see BackendServer): client notifications and master reminders. The master's
 * reminder settings ("remind_start_settings": one record per target and period, sent as multipart
 * remind_start_setting[...] fields, deleted by target and period) and the session-event
 * notification settings ({"current_settings": {id: setting}}, saved as {"settings": [...]}). A new
 * master starts with the usual set, all switched off. The server SMS channel of a setting that is
 * switched on answers "paused" while the master's account balance is zero or below (the stored
 * value stays "enabled", so it resumes once the balance is topped up). Registered before
 * ResourceRoutes, so these handlers win over the generic ones on the same path.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

final class NotifRoutes {
    static final String SMS = "/master/remind_start_settings_statuses";
    static final String TEMPLATES = "/master/remind_start_settings/available_templates";
    static final String NOTICES = "/master/notifications/settings_statuses";

    /** Channel fields of a reminder setting; enable_sms is the server SMS channel. */
    static final String[] SMS_FLAGS = {"is_active", "is_send_sms_by_ios", "is_send_sms_by_android",
            "is_send_push_by_android", "is_send_whatsapp_by_android", "enable_notification", "enable_push",
            "enable_sms", "enable_email", "enable_reminder"};
    static final String[] SMS_TEXTS = {"sms_text", "push_text", "notification_text", "email_text", "user_text",
            "whatsapp_text", "title"};

    /** Channel fields of an event notification setting; is_sms_server is the server SMS channel. */
    static final String[] NOTICE_FLAGS = {"is_active", "is_notification", "is_email", "is_sms_server",
            "is_sms_ios", "is_sms_android", "is_whatsapp", "is_reminder"};
    static final String[] NOTICE_TEXTS = {"title", "message", "user_message"};

    /** The reminder settings of a new master: target, period, title, text. */
    static final Object[][] SMS_DEFAULTS = {
            {"customer", 24, "За 24 часа до записи", "Напоминаем: вы записаны %{date} в %{time}, %{service_name}. %{master_name}"},
            {"customer", 2, "За 2 часа до записи", "Ждём вас сегодня в %{time}. %{master_name}"},
            {"customer", 0, "При создании записи", "Вы записаны %{date} в %{time}, %{service_name}. %{master_name}"},
            // a master's reminder takes the placeholders the app's reminder editor accepts for it
            {"master", 24, "За 24 часа до записи", "Завтра в %{start_time} клиент %{client_name}"},
            {"master", 2, "За 2 часа до записи", "Через 2 часа клиент %{client_name}"},
    };

    /** The event notification settings of a new master: name, target, title, text. */
    static final String[][] NOTICE_DEFAULTS = {
            {"created_event", "customer", "создание записи", "Вы записаны %{date} в %{time}, %{service_name}. %{master_name}"},
            {"canceled_event", "customer", "отмена записи", "Запись %{date} в %{time} отменена. %{master_name}"},
            {"rejected_event", "customer", "отклонение записи", "К сожалению, запись %{date} в %{time} отклонена. %{master_name}"},
            {"approved_event", "customer", "подтверждение записи", "Запись %{date} в %{time} подтверждена. %{master_name}"},
            {"moved_event", "customer", "перенос записи", "Запись перенесена с %{from_time} на %{date} %{time}. %{master_name}"},
            {"updated_event", "customer", "изменение записи", "Запись %{date} в %{time} изменена. %{master_name}"},
            {"moved_to_new_master", "customer", "передача записи другому мастеру", "Вас примет мастер %{master_name} %{date} в %{time}. %{name}"},
    };

    static void register(BackendServer server) {
        server.route("GET", SMS, call -> {
            JsonArray all = new JsonArray();
            for (JsonObject setting : smsSettings(call)) {
                all.add(smsAnswer(call, setting));
            }
            return all;
        });
        server.route("PUT", SMS, NotifRoutes::saveSmsSetting);
        server.route("DELETE", SMS, NotifRoutes::deleteSmsSetting);
        // What can still be added: the master's settings that are not switched on.
        server.route("GET", TEMPLATES, call -> {
            JsonArray available = new JsonArray();
            for (JsonObject setting : smsSettings(call)) {
                if (!"enabled".equals(ResourceRoutes.text(setting, "is_active"))) {
                    available.add(smsAnswer(call, setting));
                }
            }
            return available;
        });

        server.route("GET", NOTICES, NotifRoutes::noticeAnswer);
        server.route("PUT", NOTICES, NotifRoutes::saveNotices);
    }

    // ---- reminder settings ----

    /** The signed-in master's reminder settings. */
    static List<JsonObject> smsSettings(Call call) {
        return smsSettings(call, call.masterId);
    }

    /** A master's reminder settings, seeded with the defaults on first use. */
    static List<JsonObject> smsSettings(Call call, int masterId) {
        List<JsonObject> all = call.store().list(masterId, SMS);
        if (all.isEmpty()) {
            for (Object[] d : SMS_DEFAULTS) {
                JsonObject setting = new JsonObject();
                setting.addProperty("target", (String) d[0]);
                setting.addProperty("period", (Integer) d[1]);
                setting.addProperty("title", (String) d[2]);
                for (String flag : SMS_FLAGS) {
                    setting.addProperty(flag, "disabled");
                }
                for (String text : new String[]{"sms_text", "push_text", "notification_text", "email_text", "user_text", "whatsapp_text"}) {
                    setting.addProperty(text, (String) d[3]);
                }
                call.store().insert(masterId, SMS, setting);
            }
            all = call.store().list(masterId, SMS);
        }
        return all;
    }

    /**
     * A session's reminders of the target: the master's settings, each with the session's change
     * of its period over it (channels sent as true/false, texts as they are).
     */
    static JsonArray sessionSettings(Call call, int masterId, String target, JsonArray changes) {
        JsonArray all = new JsonArray();
        for (JsonObject setting : smsSettings(call, masterId)) {
            if (target.equals(ResourceRoutes.text(setting, "target"))) {
                JsonObject answer = smsAnswer(call, setting);
                JsonObject change = byPeriod(changes, answer.get("period").getAsInt());
                if (change != null) {
                    for (Map.Entry<String, JsonElement> field : change.entrySet()) {
                        answer.add(field.getKey(), field.getValue().getAsJsonPrimitive().isBoolean()
                                ? new JsonPrimitive(status(field.getValue(), field.getKey())) : field.getValue());
                    }
                }
                all.add(answer);
            }
        }
        return all;
    }

    /** The change of the period in a session's list of changes; null when there is none. */
    static JsonObject byPeriod(JsonArray list, int period) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("period").getAsInt() == period) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findSms(Call call, String target, int period) {
        for (JsonObject setting : smsSettings(call)) {
            if (target.equals(ResourceRoutes.text(setting, "target")) && setting.has("period")
                    && setting.get("period").getAsInt() == period) {
                return setting;
            }
        }
        return null;
    }

    /** Creates or updates the setting of remind_start_setting[target] and [period]. */
    static JsonElement saveSmsSetting(Call call) {
        JsonObject fields = fields(call);
        String target = ResourceRoutes.text(fields, "target");
        if (!"customer".equals(target) && !"master".equals(target)) {
            throw new ApiError(422, "invalid", "target", null);
        }
        int period = period(fields);
        JsonObject setting = findSms(call, target, period);
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("target", target);
            setting.addProperty("period", period);
            setting.addProperty("title", "За " + period + " ч. до записи");
            for (String flag : SMS_FLAGS) {
                setting.addProperty(flag, "disabled");
            }
            call.store().insert(call.masterId, SMS, setting);
        }
        for (String flag : SMS_FLAGS) {
            if (fields.has(flag)) {
                setting.addProperty(flag, status(fields.get(flag), flag));
            }
        }
        for (String text : SMS_TEXTS) {
            if (fields.has(text) && !fields.get(text).isJsonNull()) {
                setting.addProperty(text, fields.get(text).getAsString());
            }
        }
        setting.addProperty("updated_at", Store.now());
        return smsAnswer(call, setting);
    }

    /** Deletes the setting of remind_start_setting[target] and [period]; answers it as it was. */
    static JsonElement deleteSmsSetting(Call call) {
        JsonObject fields = fields(call);
        JsonObject setting = findSms(call, ResourceRoutes.text(fields, "target"), period(fields));
        if (setting == null) {
            throw new ApiError(404, "not_found", null, null);
        }
        call.store().remove(call.masterId, SMS, setting.get("id").getAsInt());
        return smsAnswer(call, setting);
    }

    private static JsonObject fields(Call call) {
        JsonElement wrapped = call.params.get("remind_start_setting");
        if (wrapped == null || !wrapped.isJsonObject()) {
            throw new ApiError(422, "invalid", "remind_start_setting", null);
        }
        return wrapped.getAsJsonObject();
    }

    private static int period(JsonObject fields) {
        try {
            int period = Integer.parseInt(ResourceRoutes.text(fields, "period"));
            if (period < 0) {
                throw new NumberFormatException();
            }
            return period;
        } catch (NumberFormatException e) {
            throw new ApiError(422, "invalid", "period", null);
        }
    }

    private static JsonObject smsAnswer(Call call, JsonObject setting) {
        JsonObject answer = setting.deepCopy();
        pauseServerSms(call, answer, "enable_sms");
        return answer;
    }

    // ---- event notification settings ----

    /** The master's event notification settings, seeded with the defaults on first use. */
    static List<JsonObject> notices(Call call) {
        List<JsonObject> all = call.store().list(call.masterId, NOTICES);
        if (all.isEmpty()) {
            for (String[] d : NOTICE_DEFAULTS) {
                JsonObject setting = new JsonObject();
                setting.addProperty("name", d[0]);
                setting.addProperty("target", d[1]);
                setting.addProperty("title", d[2]);
                setting.addProperty("message", d[3]);
                setting.addProperty("user_message", d[3]);
                for (String flag : NOTICE_FLAGS) {
                    setting.addProperty(flag, "disabled");
                }
                call.store().insert(call.masterId, NOTICES, setting);
            }
            all = call.store().list(call.masterId, NOTICES);
        }
        return all;
    }

    /** {"current_settings": {"<id>": setting, ...}}; the app copies each key into the setting's id. */
    static JsonElement noticeAnswer(Call call) {
        JsonObject current = new JsonObject();
        for (JsonObject setting : notices(call)) {
            JsonObject answer = setting.deepCopy();
            pauseServerSms(call, answer, "is_sms_server");
            current.add(answer.get("id").getAsString(), answer);
        }
        JsonObject result = new JsonObject();
        result.add("current_settings", current);
        return result;
    }

    /** {"settings": [setting, ...]}: each is matched by id, else by name, and its fields merged. */
    static JsonElement saveNotices(Call call) {
        JsonElement list = call.params.get("settings");
        if (list == null || !list.isJsonArray()) {
            throw new ApiError(422, "invalid", "settings", null);
        }
        List<JsonObject> stored = notices(call);
        for (JsonElement element : list.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject sent = element.getAsJsonObject();
            JsonObject setting = null;
            for (JsonObject candidate : stored) {
                if (sent.has("id") && !sent.get("id").isJsonNull()
                        && candidate.get("id").getAsString().equals(sent.get("id").getAsString())) {
                    setting = candidate;
                } else if (setting == null && sent.has("name") && !sent.get("name").isJsonNull()
                        && sent.get("name").getAsString().equals(ResourceRoutes.text(candidate, "name"))) {
                    setting = candidate;
                }
            }
            if (setting == null) {
                throw new ApiError(422, "invalid", "settings", null);
            }
            for (String flag : NOTICE_FLAGS) {
                if (sent.has(flag) && !sent.get(flag).isJsonNull()) {
                    setting.addProperty(flag, status(sent.get(flag), flag));
                }
            }
            for (String text : NOTICE_TEXTS) {
                if (sent.has(text) && !sent.get(text).isJsonNull()) {
                    setting.addProperty(text, sent.get(text).getAsString());
                }
            }
        }
        return noticeAnswer(call);
    }

    // ---- shared ----

    /** A channel status as the app sends it: enabled, disabled or paused (true/false are accepted too). */
    private static String status(JsonElement value, String field) {
        String text = value.getAsString();
        if ("true".equals(text)) {
            return "enabled";
        }
        if ("false".equals(text)) {
            return "disabled";
        }
        if (!"enabled".equals(text) && !"disabled".equals(text) && !"paused".equals(text)) {
            throw new ApiError(422, "invalid", field, null);
        }
        // A paused channel is only ever an answer; what the app sends back as paused stays on.
        return "paused".equals(text) ? "enabled" : text;
    }

    /** Server SMS is paused while it is on and the master's balance is zero or below. */
    private static void pauseServerSms(Call call, JsonObject answer, String field) {
        if ("enabled".equals(ResourceRoutes.text(answer, field)) && !hasBalance(call)) {
            answer.addProperty(field, "paused");
        }
    }

    static boolean hasBalance(Call call) {
        JsonObject master = call.store().master(call.masterId);
        JsonElement balance = master == null ? null : master.get("account_balance");
        if (balance == null || balance.isJsonNull()) {
            return true;
        }
        return balance.getAsBigDecimal().signum() > 0;
    }

    private NotifRoutes() {
    }
}
