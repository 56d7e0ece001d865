/*
 * Backend stand-in (see BackendServer): the generic resource store behind the master's collections
 * (list, create with a new id, read, update, delete what the app sent), the master's singleton
 * documents (settings, work slots …) and the days off.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public final class ResourceRoutes {
    /** How a collection's list is answered. */
    public enum Shape {
        /** a JSON array */
        ARRAY,
        /** always {"<key>": [...], "pagination": {...}} */
        WRAPPED,
        /** wrapped when the request says paginate=true, else an array */
        PAGED
    }

    /** Query parameters that steer a list rather than filter it. */
    static final List<String> NOT_FILTERS = Arrays.asList("session_key", "page", "per_page", "paginate", "order",
            "order_by", "from", "to", "start_at", "end_at", "updated_at_from", "with_categories", "with_movements");

    static void register(BackendServer server) {
        collection(server, "/master/contacts", "contacts", Shape.WRAPPED);
        collection(server, "/master/contact_groups", "contact_groups", Shape.ARRAY);
        collection(server, "/master/events", "events", Shape.PAGED);
        collection(server, "/master/services", "services", Shape.ARRAY);
        collection(server, "/master/services/groups", "groups", Shape.ARRAY);
        collection(server, "/master/services/discounts", "discounts", Shape.ARRAY);
        collection(server, "/master/employees", "employees", Shape.WRAPPED, "master");
        collection(server, "/master/notifications", "notifications", Shape.WRAPPED);
        collection(server, "/master/conversations", "conversations", Shape.WRAPPED);
        collection(server, "/master/stocks", "stocks", Shape.WRAPPED);
        collection(server, "/master/stocks/{stock_id}/item_categories", "stock_item_categories", Shape.ARRAY);
        collection(server, "/master/stock/items", "stock_items", Shape.WRAPPED);
        collection(server, "/master/stock/item_brands", "stock_item_brands", Shape.WRAPPED);
        collection(server, "/master/stock/movements", "stock_movements", Shape.WRAPPED);
        collection(server, "/master/expenses", "expenses", Shape.ARRAY, "expense");
        collection(server, "/master/expense_categories", "expense_categories", Shape.ARRAY);
        collection(server, "/master/loyalty_program_steps", "loyalty_program_steps", Shape.ARRAY);
        collection(server, "/master/sms_distribution_templates", "sms_distribution_templates", Shape.ARRAY);
        collection(server, "/master/date_events", "date_events", Shape.WRAPPED);
        collection(server, "/master/date_event_templates", "date_event_templates", Shape.WRAPPED, "template");
        collection(server, "/master/vaccination_certificates", "vaccination_certificates", Shape.ARRAY);
        collection(server, "/master/employees/{employee_id}/vaccination_certificates", "vaccination_certificates", Shape.ARRAY);
        collection(server, "/master/customers/{customer_id}/reviews", "reviews", Shape.ARRAY, "review");
        collection(server, "/master/reviews", "reviews", Shape.WRAPPED);
        collection(server, "/master/payment_methods", "payment_methods", Shape.ARRAY);
        collection(server, "/master/partner_offers", "partner_offers", Shape.PAGED);

        document(server, "/master/work_slots", "POST", "work_slots");
        document(server, "/master/employees/{id}/work_slots", "POST", "work_slots");
        document(server, "/master/public_work_slots", "PUT", "public_work_slots");
        document(server, "/master/employees/{id}/public_work_slots", "PUT", "public_work_slots");
        document(server, "/master/settings", "PUT", "settings");
        document(server, "/master/notifications/settings_statuses", "PUT", "settings_statuses");

        dayoffs(server, "/master/dayoffs");
        dayoffs(server, "/master/employees/{id}/dayoffs");
    }

    /**
     * Registers list and create on the pattern, and read, update and delete on pattern/{id}. The
     * records are the master's own, one store per concrete path. A request's parameters wrapped in
     * an object named like the resource (contact[...], {"contact": {...}}) or in one of the given
     * wrappers are unwrapped; Rails-style "x_attributes" keys are stored as "x".
     */
    public static void collection(BackendServer server, String pattern, String key, Shape shape, String... wrappers) {
        String last = pattern.substring(pattern.lastIndexOf('/') + 1);
        List<String> names = new ArrayList<>(Arrays.asList(wrappers));
        names.addAll(Arrays.asList(last, singular(last), singular(key)));

        server.route("GET", pattern, call -> list(call, call.store().list(call.masterId, call.concrete(pattern)), key, shape));
        server.route("POST", pattern, call -> {
            JsonObject record = record(call, names);
            for (Map.Entry<String, String> var : call.vars.entrySet()) {
                record.add(var.getKey(), BackendServer.typed(var.getValue()));
            }
            return call.store().insert(call.masterId, call.concrete(pattern), record);
        });
        server.route("GET", pattern + "/{id}", call -> find(call, pattern));
        server.route("PUT", pattern + "/{id}", call -> {
            JsonObject record = find(call, pattern);
            for (Map.Entry<String, JsonElement> e : record(call, names).entrySet()) {
                record.add(e.getKey(), e.getValue());
            }
            record.addProperty("updated_at", Store.now());
            return record;
        });
        server.route("DELETE", pattern + "/{id}", call -> {
            find(call, pattern);
            return call.store().remove(call.masterId, call.concrete(pattern), call.intVar("id"));
        });
    }

    /** A singleton record: GET answers it, the given write method merges what the app sent. */
    public static void document(BackendServer server, String pattern, String writeMethod, String wrapper) {
        server.route("GET", pattern, call -> call.store().document(call.masterId, call.concrete(pattern)));
        server.route(writeMethod, pattern, call -> {
            JsonObject document = call.store().document(call.masterId, call.concrete(pattern));
            for (Map.Entry<String, JsonElement> e : record(call, Arrays.asList(wrapper)).entrySet()) {
                document.add(e.getKey(), e.getValue());
            }
            return document;
        });
    }

    /** Days off: dates added and removed one at a time, listed by range as {"dayoffs": [...]}. */
    static void dayoffs(BackendServer server, String pattern) {
        server.route("GET", pattern, call -> {
            JsonArray days = new JsonArray();
            for (JsonObject day : call.store().list(call.masterId, call.concrete(pattern))) {
                if (inRange(text(day, "date"), call.string("from"), call.string("to"))) {
                    days.add(day.get("date"));
                }
            }
            JsonObject result = new JsonObject();
            result.add("dayoffs", days);
            return result;
        });
        server.route("POST", pattern, call -> {
            String date = required(call, "date");
            if (findDay(call, pattern, date) == null) {
                JsonObject day = new JsonObject();
                day.addProperty("date", date);
                call.store().insert(call.masterId, call.concrete(pattern), day);
            }
            return new JsonPrimitive("ok");
        });
        server.route("DELETE", pattern, call -> {
            JsonObject day = findDay(call, pattern, required(call, "date"));
            if (day != null) {
                call.store().remove(call.masterId, call.concrete(pattern), day.get("id").getAsInt());
            }
            return new JsonPrimitive("ok");
        });
    }

    private static JsonObject findDay(Call call, String pattern, String date) {
        for (JsonObject day : call.store().list(call.masterId, call.concrete(pattern))) {
            if (date.equals(text(day, "date"))) {
                return day;
            }
        }
        return null;
    }

    public static String required(Call call, String name) {
        String value = call.string(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(422, "invalid", name, null);
        }
        return value;
    }

    public static JsonObject find(Call call, String pattern) {
        JsonObject record = call.store().find(call.masterId, call.concrete(pattern), call.intVar("id"));
        if (record == null) {
            throw new ApiError(404, "not_found", null, null);
        }
        return record;
    }

    /** The fields of a write request: the parameters without session_key, with wrappers unwrapped. */
    public static JsonObject record(Call call, List<String> wrappers) {
        JsonObject record = new JsonObject();
        for (Map.Entry<String, JsonElement> e : call.params.entrySet()) {
            String name = e.getKey();
            if (name.equals("session_key")) {
                continue;
            }
            if (wrappers.contains(name) && e.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> inner : e.getValue().getAsJsonObject().entrySet()) {
                    record.add(field(inner.getKey()), inner.getValue());
                }
            } else {
                record.add(field(name), e.getValue());
            }
        }
        return record;
    }

    private static String field(String name) {
        return name.endsWith("_attributes") ? name.substring(0, name.length() - "_attributes".length()) : name;
    }

    static String singular(String name) {
        if (name.endsWith("ies")) {
            return name.substring(0, name.length() - 3) + "y";
        }
        if (name.endsWith("ses")) {
            return name.substring(0, name.length() - 2);
        }
        return name.endsWith("s") ? name.substring(0, name.length() - 1) : name;
    }

    /**
     * Filters, orders and pages a list. A parameter filters only when the records have that field
     * (an array parameter like stock_ids[] matches the field stock_id); from/to and start_at/end_at
     * limit the records' date or datetime; name matches a part of the name.
     */
    public static JsonElement list(Call call, List<JsonObject> all, String key, Shape shape) {
        List<JsonObject> records = new ArrayList<>();
        String from = call.string("from") != null ? call.string("from") : call.string("start_at");
        String to = call.string("to") != null ? call.string("to") : call.string("end_at");
        for (JsonObject record : all) {
            String date = text(record, "date") != null ? text(record, "date") : text(record, "datetime");
            if (matches(call, record) && (date == null || inRange(date, from, to))) {
                records.add(record);
            }
        }
        String orderBy = call.string("order_by");
        if (orderBy != null) {
            records.sort(Comparator.comparing((JsonObject r) -> text(r, orderBy) == null ? "" : text(r, orderBy)));
        }
        if ("desc".equals(call.string("order"))) {
            Collections.reverse(records);
        }
        boolean paged = shape == Shape.WRAPPED || shape == Shape.PAGED && "true".equals(call.string("paginate"));
        if (!paged) {
            JsonArray array = new JsonArray();
            records.forEach(array::add);
            return array;
        }
        int perPage = call.string("per_page") != null ? Math.max(1, Integer.parseInt(call.string("per_page"))) : 25;
        int page = call.string("page") != null ? Math.max(1, Integer.parseInt(call.string("page"))) : 1;
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(records.size(), page * perPage); i++) {
            array.add(records.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_objects", records.size());
        pagination.addProperty("total_pages", (records.size() + perPage - 1) / perPage);
        JsonObject result = new JsonObject();
        result.add(key, array);
        result.add("pagination", pagination);
        return result;
    }

    private static boolean matches(Call call, JsonObject record) {
        for (Map.Entry<String, JsonElement> e : call.params.entrySet()) {
            String name = e.getKey();
            JsonElement value = e.getValue();
            if (NOT_FILTERS.contains(name) || value.isJsonNull()) {
                continue;
            }
            if (value.isJsonArray()) {
                String actual = text(record, singular(name));
                boolean found = actual == null;
                for (JsonElement wanted : value.getAsJsonArray()) {
                    found |= wanted.isJsonPrimitive() && wanted.getAsString().equals(actual);
                }
                if (!found) {
                    return false;
                }
            } else if (value.isJsonPrimitive() && text(record, name) != null) {
                String wanted = value.getAsString();
                String actual = text(record, name);
                if (name.equals("name") ? !actual.toLowerCase().contains(wanted.toLowerCase()) : !actual.equals(wanted)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A field as text, or null when it is absent or null. */
    public static String text(JsonObject record, String name) {
        JsonElement e = record.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Compares the yyyy-MM-dd part of a date with an optional range. */
    static boolean inRange(String date, String from, String to) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        return (from == null || day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                && (to == null || day.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
    }
}
