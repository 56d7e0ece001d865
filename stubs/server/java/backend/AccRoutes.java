/*
 * Backend stand-in (see BackendServer): account and money area — the master's currency, prepayment
 * settings, the bank card (authorised through a stand-in bank form), service payments, the
 * prepayment of a session, the saving account with its balance, withdraw commission and
 * withdrawals. Paid functions and the trial stay with MasterRoutes (always unpaid / not active).
 * Amounts are in minor units (kopecks), as the app sends and reads them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.ResourceRoutes.Shape;

public final class AccRoutes {
    static final String PAYMENTS = "/master/service_payments";
    static final String METHODS = "/master/payment_methods";
    /** Currencies the app has flags for: id, name. */
    static final Object[][] CURRENCIES = {{1, "₽"}, {2, "BYN"}, {3, "€"}, {4, "₪"}, {5, "₸"}, {6, "₴"}};
    /** Withdraw commission, in percent of the amount. */
    static final int FEE_PERCENT = 3;
    /** The hold that checks a card when it is added (1 ruble). */
    static final int AUTHORIZATION_AMOUNT = 100;

    private AccRoutes() {
    }

    static void register(BackendServer server) {
        server.open("GET", "/common/currencies", call -> {
            JsonArray list = new JsonArray();
            for (Object[] currency : CURRENCIES) {
                list.add(currency((Integer) currency[0]));
            }
            return list;
        });
        server.route("PUT", "/master/set_currency", call -> {
            JsonObject currency = currency(intParam(call, "currency_id"));
            if (currency == null) {
                throw new ApiError(422, "invalid", "currency_id", null);
            }
            call.store().master(call.masterId).add("currency", currency);
            for (JsonObject service : call.store().list(call.masterId, SalonRoutes.SERVICES)) {
                service.add("currency_name", currency.get("name"));
            }
            return call.store().masterJson(call.masterId);
        });

        server.route("PUT", "/master/prepayment_settings", AccRoutes::prepaymentSettings);
        server.route("GET", "/master/prepayment/calculate", AccRoutes::prepaymentOf);

        server.route("POST", "/master/bank_services/authorize_card_with_form", call -> {
            JsonObject payment = new JsonObject();
            payment.addProperty("authorization", true);
            payment.addProperty("operation_type", "authorization");
            payment.addProperty("status", "new");
            payment.addProperty("amount", AUTHORIZATION_AMOUNT);
            payment.addProperty("service", "stand-in bank");
            payment = call.store().insert(call.masterId, PAYMENTS, payment);
            JsonObject link = new JsonObject();
            link.addProperty("payment_id", payment.get("id").getAsInt());
            link.addProperty("charge_link", BackendServer.endpoint() + "/bank/forms/" + payment.get("id").getAsInt()
                    + "?session_key=" + call.string("session_key"));
            link.addProperty("explain_msg", "");
            return link;
        });
        // The stand-in bank: the form shows the pending check, posting a card number completes it.
        server.route("GET", "/bank/forms/{id}", call -> authorization(call));
        server.route("POST", "/bank/forms/{id}", call -> {
            JsonObject payment = authorization(call);
            String number = call.string("card_number") == null ? "" : call.string("card_number").replaceAll("[^0-9]", "");
            if (number.length() < 13 || number.length() > 19 || !luhn(number)) {
                payment.addProperty("status", "fail");
                throw new ApiError(422, "invalid", "card_number", "Карта не прошла проверку");
            }
            payment.addProperty("status", "success");
            for (JsonObject old : call.store().list(call.masterId, METHODS)) {
                call.store().remove(call.masterId, METHODS, old.get("id").getAsInt());
            }
            JsonObject method = new JsonObject();
            method.addProperty("number_mask", "**** " + number.substring(number.length() - 4));
            method.addProperty("payment_method", "card");
            method.addProperty("service", "stand-in bank");
            call.store().insert(call.masterId, METHODS, method);
            return payment;
        });

        server.route("GET", PAYMENTS, call -> ResourceRoutes.list(call, call.store().list(call.masterId, PAYMENTS),
                "service_payments", Shape.PAGED));
        server.route("GET", "/master/events/{id}/payments", call -> {
            JsonObject event = ResourceRoutes.find(call, "/master/events");
            long hold = 0, fresh = 0, pending = 0, success = 0;
            for (JsonObject payment : call.store().list(call.masterId, PAYMENTS)) {
                if (!event.get("id").equals(payment.get("event_id"))) {
                    continue;
                }
                long amount = payment.get("amount").getAsLong();
                switch (ResourceRoutes.text(payment, "status")) {
                    case "hold": hold += amount; break;
                    case "pending": pending += amount; break;
                    case "success": success += amount; break;
                    default: fresh += amount; break;
                }
            }
            JsonObject amount = new JsonObject();
            amount.addProperty("hold", hold);
            amount.addProperty("new", fresh);
            amount.addProperty("pending", pending);
            amount.addProperty("success", success);
            amount.addProperty("total", hold + fresh + pending + success);
            JsonObject result = new JsonObject();
            result.add("amount", amount);
            return result;
        });
        server.route("POST", "/master/events/{id}/confirm", call -> {
            JsonObject event = ResourceRoutes.find(call, "/master/events");
            JsonArray confirmed = event.has("confirmed") && event.get("confirmed").isJsonArray()
                    ? event.getAsJsonArray("confirmed") : new JsonArray();
            if (!confirmed.contains(new JsonPrimitive("master"))) {
                confirmed.add("master");
            }
            event.add("confirmed", confirmed);
            return event;
        });

        server.route("GET", "/master/saving_accounts", call -> {
            JsonArray list = new JsonArray();
            list.add(savingAccount(call));
            return list;
        });
        server.route("GET", "/master/saving_accounts/{id}", call -> savingAccount(call));
        server.route("GET", "/master/saving_accounts/{id}/calculate_charge_amount", call -> commission(call));
        server.route("POST", "/master/saving_accounts/{id}/charge_amount", call -> {
            JsonObject commission = commission(call);
            if (call.store().list(call.masterId, METHODS).isEmpty()) {
                throw new ApiError(422, "invalid", "payment_method", "Добавьте карту");
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("operation_type", "withdraw");
            payment.addProperty("authorization", false);
            payment.addProperty("status", "success");
            payment.add("amount", commission.get("transaction_amount"));
            payment.add("service_fee_amount", commission.get("service_fee_amount"));
            JsonObject result = new JsonObject();
            result.add("payment_id", call.store().insert(call.masterId, PAYMENTS, payment).get("id"));
            return result;
        });
    }

    /** The name of the master's currency, the one /master/set_currency keeps. */
    static String currencyName(Call call, int masterId) {
        return call.store().master(masterId).getAsJsonObject("currency").get("name").getAsString();
    }

    static JsonObject currency(int id) {
        for (Object[] currency : CURRENCIES) {
            if ((Integer) currency[0] == id) {
                JsonObject json = new JsonObject();
                json.addProperty("id", id);
                json.addProperty("name", (String) currency[1]);
                return json;
            }
        }
        return null;
    }

    static int intParam(Call call, String name) {
        try {
            return Integer.parseInt(ResourceRoutes.required(call, name));
        } catch (NumberFormatException e) {
            throw new ApiError(422, "invalid", name, null);
        }
    }

    /**
     * accept, then all/new/own (accept, percents) for all clients, new clients and clients who
     * booked online; stored on the master as "prepayment". A percent must be 1..100 (0 for a group
     * never set); a rejected request stores nothing.
     */
    static JsonElement prepaymentSettings(Call call) {
        JsonObject master = call.store().master(call.masterId);
        JsonObject settings = master.has("prepayment") && master.get("prepayment").isJsonObject()
                ? master.getAsJsonObject("prepayment").deepCopy() : new JsonObject();
        if (call.params.has("accept")) {
            settings.add("accept", call.params.get("accept"));
        }
        for (String group : Arrays.asList("all", "new", "own")) {
            JsonElement sent = call.params.get(group);
            if (sent == null || !sent.isJsonObject()) {
                continue;
            }
            JsonObject target = settings.has(group) && settings.get(group).isJsonObject()
                    ? settings.getAsJsonObject(group) : new JsonObject();
            for (String field : Arrays.asList("accept", "percents", "amount")) {
                JsonElement value = sent.getAsJsonObject().get(field);
                if (value == null) {
                    continue;
                }
                // 0 is what the app sends, on every save, for a group never set (none or 0 stored)
                boolean set = target.has("percents") && target.get("percents").getAsInt() > 0;
                if (field.equals("percents") && (value.getAsInt() < (set ? 1 : 0) || value.getAsInt() > 100)) {
                    throw new ApiError(422, "invalid", group + "[percents]", null);
                }
                target.add(field, value);
            }
            settings.add(group, target);
        }
        master.add("prepayment", settings);
        return settings;
    }

    /**
     * The prepayment the master asks of a client (customer_id: the client's app profile, or none) for
     * a price in rubles: the accepted group of the settings when it takes the client (all; new: no
     * session of the master with the profile yet; own: a client with a profile, who books online);
     * amount in minor units.
     */
    static JsonObject prepaymentOf(Call call) {
        int customer = intParam(call, "customer_id");
        BigDecimal price;
        try {
            price = new BigDecimal(ResourceRoutes.required(call, "price"));
        } catch (NumberFormatException e) {
            throw new ApiError(422, "invalid", "price", null);
        }
        JsonObject master = call.store().master(call.masterId);
        JsonObject settings = master.has("prepayment") && master.get("prepayment").isJsonObject()
                ? master.getAsJsonObject("prepayment") : new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("accept", false);
        for (String group : Arrays.asList("all", "new", "own")) {
            JsonObject set = settings.has(group) && settings.get(group).isJsonObject() ? settings.getAsJsonObject(group) : new JsonObject();
            boolean takes = group.equals("all") || (group.equals("new") ? newClient(call, customer) : customer > 0);
            if ("true".equals(ResourceRoutes.text(settings, "accept")) && "true".equals(ResourceRoutes.text(set, "accept")) && takes) {
                int percents = set.get("percents").getAsInt();
                result.addProperty("accept", true);
                result.addProperty("percents", percents);
                result.addProperty("amount", price.multiply(BigDecimal.valueOf(percents)).setScale(0, RoundingMode.HALF_UP));
                break;
            }
        }
        return result;
    }

    /** No session of the master is with a client of the profile (a client without one is new). */
    static boolean newClient(Call call, int profile) {
        for (JsonObject contact : call.store().list(call.masterId, "/master/contacts")) {
            if (profile > 0 && String.valueOf(profile).equals(ResourceRoutes.text(contact, "profile_id"))) {
                for (JsonObject event : call.store().list(call.masterId, "/master/events")) {
                    if (contact.get("id").equals(event.get("contact_id"))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    static JsonObject authorization(Call call) {
        JsonObject payment = call.store().find(call.masterId, PAYMENTS, call.intVar("id"));
        if (payment == null || !payment.has("authorization") || !payment.get("authorization").getAsBoolean()) {
            throw new ApiError(404, "not_found", null, null);
        }
        return payment;
    }

    /** Prepayments received minus withdrawals, in minor units. */
    static long balance(Call call) {
        long balance = 0;
        for (JsonObject payment : call.store().list(call.masterId, PAYMENTS)) {
            String type = ResourceRoutes.text(payment, "operation_type");
            if (!"success".equals(ResourceRoutes.text(payment, "status")) || type == null) {
                continue;
            }
            if (type.equals("prepayment")) {
                balance += payment.get("amount").getAsLong();
            } else if (type.equals("withdraw")) {
                balance -= payment.get("amount").getAsLong();
            }
        }
        return balance;
    }

    /** The master's one saving account (its id is fixed on first use). */
    static JsonObject savingAccount(Call call) {
        JsonObject state = call.store().document(call.masterId, "/master/saving_account");
        if (!state.has("id")) {
            state.addProperty("id", call.store().nextId());
            state.addProperty("created_at", Store.now());
        }
        if (call.vars.containsKey("id") && call.intVar("id") != state.get("id").getAsInt()) {
            throw new ApiError(404, "not_found", null, null);
        }
        JsonObject master = call.store().master(call.masterId);
        JsonObject account = new JsonObject();
        account.add("id", state.get("id"));
        account.addProperty("amount", balance(call));
        account.add("currency", master.has("currency") ? master.get("currency") : currency(1));
        account.addProperty("client_id", call.masterId);
        account.addProperty("client_type", "Master");
        account.addProperty("service", "stand-in bank");
        account.add("created_at", state.get("created_at"));
        account.addProperty("updated_at", Store.now());
        return account;
    }

    /** The commission of withdrawing "amount" (minor units): at most the balance, more than zero. */
    static JsonObject commission(Call call) {
        savingAccount(call);
        int amount = intParam(call, "amount");
        if (amount <= 0 || amount > balance(call)) {
            throw new ApiError(422, "invalid", "amount", null);
        }
        long fee = Math.round(amount * FEE_PERCENT / 100.0);
        JsonObject result = new JsonObject();
        result.addProperty("transaction_amount", amount);
        result.addProperty("service_fee_amount", fee);
        result.addProperty("payment_amount", amount - fee);
        return result;
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
