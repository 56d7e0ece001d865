/*
 * Backend stand-in (see BackendServer): sign-in, registration, phone verification, the master's
 * own profile, and the paid functions / trial / premium prices, which always answer unpaid.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

final class MasterRoutes {
    /**
     * Paid functions the app asks about; a function missing from the answer counts as allowed there.
     * access_to_account is the account itself, which the free tariff has: allowed for every master.
     */
    static final String[][] PAID_FUNCTIONS = {
            {"can_be_employer", "Сотрудники"},
            {"reminders_via_messengers", "Напоминания через мессенджеры"},
            {"storage", "Склад"},
            {"expenses", "Расходы"},
            {"report_income", "Отчёты"},
            {"report_expenses", "Отчёт о расходах"},
            {"report_income_by_services", "Доходы по услугам"},
            {"report_about_visits", "Отчёт о визитах"},
            {"report_about_clients", "Отчёт о клиентах"},
            {"online_ordering", "Онлайн-запись"},
            {"loyalty_program", "Программа лояльности"},
            {"discounts", "Акции"},
            {"google_calendar_sync", "Синхронизация с Google Календарём"},
            {"offline_mode", "Работа без интернета"},
            {"call_panel", "Панель звонков"},
            {"access_to_account", "Доступ к аккаунту"},
            {"repeat_event", "Повтор записи"},
            {"mp_placement_without_commission", "Размещение в каталоге без комиссии"},
            {"sms_from_device_event_creation", "СМС о записи с телефона"},
            {"sms_from_device_event_remind_24_hours", "СМС-напоминание за 24 часа"},
            {"sms_from_device_event_remind_2_hours", "СМС-напоминание за 2 часа"},
            {"sms_from_device_newsletter", "СМС-рассылки с телефона"},
            {"contact_groups", "Группы клиентов"},
            {"marketing_tools", "Маркетинговые рассылки"},
    };

    /** Premium price per period: key, months, full price. */
    static final Object[][] PRICES = {{"month", 1, 490}, {"half_year", 6, 2490}, {"year", 12, 4490}};

    /** Fields the app may not set on a master (paid state, ids, verification). */
    static final List<String> PROTECTED = Arrays.asList("id", "is_pro", "is_can_trial_enable", "current_tariff",
            "paid_functions_premium_ends_at", "paid_functions_trial_ends_at", "promocode_trial_ends_at",
            "account_balance", "is_phone_verified", "created_at", "password", "password_confirmation",
            "session_key", "device_token", "device_type");

    static void register(BackendServer server) {
        server.open("POST", "/master/login", MasterRoutes::login);
        server.open("POST", "/master/registration", MasterRoutes::registration);
        server.route("POST", "/master/verify", MasterRoutes::verify);
        server.route("POST", "/master/resend_verify", MasterRoutes::resendVerify);
        server.route("POST", "/master/registration/finish", call -> {
            call.store().master(call.masterId).addProperty("registration_status", "finished");
            return call.store().masterJson(call.masterId);
        });
        server.route("GET", "/master/me", call -> loginResult(call, call.string("session_key")));
        server.route("PUT", "/master", MasterRoutes::updateMaster);
        server.route("DELETE", "/master/login", call -> {
            call.store().endSession(call.string("session_key"));
            return new JsonObject();
        });
        server.route("DELETE", "/master", call -> {
            call.store().deleteMaster(call.masterId);
            return new JsonObject();
        });

        server.route("GET", "/master/paid_functions", MasterRoutes::paidFunctions);
        server.route("GET", "/master/trial", call -> {
            JsonObject trial = new JsonObject();
            trial.addProperty("is_active", false);
            trial.addProperty("is_can_trial_enable", false);
            trial.add("ends_at", JsonNull.INSTANCE);
            return trial;
        });
        server.route("POST", "/master/trial/activation", call -> {
            throw new ApiError(422, "invalid", null, "Пробный период недоступен");
        });
        server.route("POST", "/master/trial/dont_enable_premium_after_trial", call -> new JsonPrimitive("ok"));
        server.route("POST", "/master/paid_functions/buy_premium", call -> {
            // the request is kept (as a billing system's log, for tests) and refused
            JsonObject purchase = new JsonObject();
            purchase.addProperty("period", call.string("period"));
            call.store().insert(call.masterId, "/master/paid_functions/buy_premium", purchase);
            throw new ApiError(422, "invalid", null, "Оплата недоступна");
        });
        server.route("GET", "/master/paid_functions/premium_prices", call -> premiumPrices());
    }

    static JsonObject loginResult(Call call, String sessionKey) {
        JsonObject result = new JsonObject();
        result.addProperty("session_key", sessionKey);
        result.addProperty("id", call.masterId);
        result.add("master", call.store().masterJson(call.masterId));
        return result;
    }

    static JsonElement login(Call call) {
        JsonObject master = call.store().masterByLogin(call.string("email"));
        if (master == null || !call.store().checkPassword(master.get("id").getAsInt(), call.string("password"))) {
            throw new ApiError(422, "wrong_password", null, null);
        }
        call.masterId = master.get("id").getAsInt();
        return loginResult(call, call.store().newSession(call.masterId));
    }

    static JsonElement registration(Call call) {
        String email = call.string("email");
        String password = call.string("password");
        if (email == null || email.trim().isEmpty()) {
            throw new ApiError(422, "invalid", "email", null);
        }
        if (call.store().masterByLogin(email) != null) {
            throw new ApiError(422, "taken", "email", null);
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(422, "invalid", null, null);
        }
        String confirmation = call.string("password_confirmation");
        if (confirmation != null && !confirmation.equals(password)) {
            throw new ApiError(422, "confirmation", null, null);
        }
        JsonObject master = call.store().createMaster(email.trim(), password);
        call.masterId = master.get("id").getAsInt();
        JsonObject fields = call.params.has("master") && call.params.get("master").isJsonObject()
                ? call.params.getAsJsonObject("master") : call.params;
        for (String key : new String[]{"phone", "country_code", "first_name", "last_name", "name"}) {
            if (fields.has(key) && !fields.get(key).isJsonNull()) {
                master.add(key, fields.get(key));
            }
        }
        if (master.has("phone")) {
            call.store().newVerificationCode(call.masterId);
        }
        return loginResult(call, call.store().newSession(call.masterId));
    }

    static JsonElement verify(Call call) {
        String code = call.store().verificationCode(call.masterId);
        if (code == null || !code.equals(call.string("token"))) {
            throw new ApiError(422, "confirmation", null, null);
        }
        call.store().master(call.masterId).addProperty("is_phone_verified", true);
        return new JsonPrimitive("ok");
    }

    static JsonElement resendVerify(Call call) {
        JsonObject master = call.store().master(call.masterId);
        if (!master.has("phone") || master.get("phone").isJsonNull()) {
            throw new ApiError(422, "invalid_phone_number", "phone", null);
        }
        call.store().newVerificationCode(call.masterId);
        return new JsonObject();
    }

    static JsonElement updateMaster(Call call) {
        JsonObject master = call.store().master(call.masterId);
        JsonObject fields = call.params.has("master") && call.params.get("master").isJsonObject()
                ? call.params.getAsJsonObject("master") : call.params;
        JsonElement oldPhone = master.get("phone");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!PROTECTED.contains(e.getKey())) {
                master.add(e.getKey(), e.getValue());
            }
        }
        JsonElement newPhone = master.get("phone");
        if (newPhone != null && !newPhone.isJsonNull() && !newPhone.equals(oldPhone)) {
            master.addProperty("is_phone_verified", false);
            call.store().newVerificationCode(call.masterId);
        }
        return call.store().masterJson(call.masterId);
    }

    static JsonElement paidFunctions(Call call) {
        boolean paid = call.store().isPaid(call.masterId);
        JsonObject functions = new JsonObject();
        for (String[] function : PAID_FUNCTIONS) {
            JsonObject feature = new JsonObject();
            feature.addProperty("allowed", paid || function[0].equals("access_to_account"));
            feature.addProperty("title", function[1]);
            feature.addProperty("suggested_pack_title", "Премиум");
            functions.add(function[0], feature);
        }
        return functions;
    }

    static JsonElement premiumPrices() {
        JsonObject prices = new JsonObject();
        int monthPrice = (Integer) PRICES[0][2];
        for (Object[] period : PRICES) {
            int months = (Integer) period[1];
            int cost = (Integer) period[2];
            JsonObject price = new JsonObject();
            price.addProperty("cost", cost);
            price.addProperty("cost_per_week", Math.round(cost * 100f / (months * 52f / 12f)) / 100f);
            price.addProperty("profit_percents", Math.round(100f - cost * 100f / (monthPrice * months)));
            prices.add((String) period[0], price);
        }
        return prices;
    }
}
