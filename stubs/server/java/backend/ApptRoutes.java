/*
 * Backend stand-in (see BackendServer): the sessions (appointments) the master books, views, edits,
 * moves, completes, cancels and rejects, the non-working ("busy") blocks, online bookings to
 * accept, and the checks the session editor asks for (time conflicts, total price). Sessions are
 * kept in "/master/events" of the master they belong to: the signed-in master's own, or an
 * employee's (master_id) for a salon owner. Every answer is the stored session with its computed
 * fields (end_slot, totals, the client record, services with names and prices from the stored
 * services and discounts, in the master's currency, the stock movements written off in it, and
 * its reminders: the master's reminder settings of each target with the changes sent for the
 * session over them).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public final class ApptRoutes {
    static final String EVENTS = "/master/events";
    static final String CONTACTS = "/master/contacts";
    static final String SERVICES = "/master/services";
    static final String DISCOUNTS = "/master/services/discounts";

    /** The reasons offered when a master rejects an online booking. */
    static final List<String> REJECT_REASONS = Arrays.asList(
            "Не могу в это время", "Заболел(а)", "Не оказываю эту услугу", "Нет нужных материалов", "Другая причина");

    /** Request fields copied onto a session as they are. */
    static final List<String> PLAIN_FIELDS = Arrays.asList(
            "date", "due_at", "comment", "color", "images", "prepayment", "promocode", "latlong",
            "received_money_info_from_customer");

    static void register(BackendServer server) {
        server.route("POST", EVENTS, ApptRoutes::create);
        server.route("GET", EVENTS + "/{id}", call -> answer(call, located(call)));
        server.route("PUT", EVENTS + "/{id}", ApptRoutes::update);
        server.route("POST", EVENTS + "/{id}/accept", call -> accept(call));
        server.route("POST", EVENTS + "/{id}/do", call -> done(call));
        server.route("POST", EVENTS + "/{id}/cancel", call -> changeState(call, "canceled"));
        server.route("POST", EVENTS + "/{id}/reject", call -> reject(call));
        server.route("GET", EVENTS + "/reject_reasons", call -> strings(REJECT_REASONS));
        server.route("POST", EVENTS + "/validation_errors", ApptRoutes::validate);
        server.route("POST", EVENTS + "/calculate_total_price", ApptRoutes::totalPrice);
        server.route("POST", EVENTS + "/busy", ApptRoutes::createBusy);
        server.route("PUT", EVENTS + "/busy/{id}", ApptRoutes::updateBusy);
        server.route("POST", EVENTS + "/busy/{id}/cancel", call -> changeState(call, "canceled"));
    }

    /** A session found by id and the master whose collection holds it. */
    static final class Located {
        final int owner;
        final JsonObject event;

        Located(int owner, JsonObject event) {
            this.owner = owner;
            this.event = event;
        }
    }

    // ---- sessions ----

    /**
     * Books a session. With original_event_id it is a move: the original becomes "moved" and the
     * new session keeps where the booking came from; a moved online booking waits for the client.
     */
    static JsonElement create(Call call) {
        int owner = ownerOf(call);
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", owner);
        event.addProperty("owner_id", call.masterId);
        copyFields(call, event);
        if (ResourceRoutes.text(event, "date") == null) {
            throw new ApiError(422, "invalid", "date", null);
        }
        requireContact(call, owner, event);
        int originalId = intParam(call, "original_event_id");
        if (originalId > 0) {
            Located original = find(call, originalId);
            original.event.addProperty("state", "moved");
            original.event.addProperty("updated_at", Store.now());
            event.addProperty("original_event_id", originalId);
            for (String field : new String[]{"thanks_to_moiprofi", "is_paid_conversion", "chain_source"}) {
                if (original.event.has(field)) {
                    event.add(field, original.event.get(field));
                }
            }
        }
        boolean online = event.has("thanks_to_moiprofi") && event.get("thanks_to_moiprofi").getAsBoolean();
        JsonArray approved = new JsonArray();
        approved.add("service_provider");
        if (!online) {
            approved.add("consumer");
        }
        event.add("approved_by", approved);
        event.addProperty("state", online ? "waiting" : "accepted");
        compute(call, owner, event);
        call.store().insert(owner, EVENTS, event);
        return answer(call, new Located(owner, event));
    }

    /** Edits a session: the fields sent replace the stored ones and the totals are computed again. */
    static JsonElement update(Call call) {
        Located located = located(call);
        JsonObject event = located.event;
        copyFields(call, event);
        if (call.params.has("contact_id")) {
            requireContact(call, located.owner, event);
        }
        compute(call, located.owner, event);
        event.addProperty("updated_at", Store.now());
        return answer(call, located);
    }

    /** The master approves an online booking: it is accepted once the master has approved it. */
    static JsonElement accept(Call call) {
        Located located = active(call);
        JsonArray approved = approvedBy(located.event);
        if (!contains(approved, "service_provider")) {
            approved.add("service_provider");
        }
        if ("waiting".equals(ResourceRoutes.text(located.event, "state"))) {
            located.event.addProperty("state", "accepted");
        }
        located.event.addProperty("updated_at", Store.now());
        return answer(call, located);
    }

    /** Completes a session; what the client paid is what the master entered, else the total. */
    static JsonElement done(Call call) {
        Located located = active(call);
        JsonObject event = located.event;
        event.addProperty("state", "done");
        if (decimal(event, "received_money").signum() <= 0) {
            event.add("received_money", new JsonPrimitive(decimal(event, "total_price_with_discount")));
        }
        event.addProperty("updated_at", Store.now());
        return answer(call, located);
    }

    /** Rejects a session that is not done yet, keeping the reason given to the client. */
    static JsonElement reject(Call call) {
        Located located = active(call);
        if ("done".equals(ResourceRoutes.text(located.event, "state"))) {
            throw new ApiError(422, "invalid_state", "state", null);
        }
        String reason = call.string("reason");
        if (reason != null) {
            located.event.addProperty("reject_reason", reason);
        }
        located.event.addProperty("state", "rejected");
        located.event.addProperty("updated_at", Store.now());
        return answer(call, located);
    }

    static JsonElement changeState(Call call, String state) {
        Located located = active(call);
        located.event.addProperty("state", state);
        located.event.addProperty("updated_at", Store.now());
        return answer(call, located);
    }

    // ---- non-working time ----

    static JsonElement createBusy(Call call) {
        int owner = ownerOf(call);
        JsonObject event = new JsonObject();
        event.addProperty("kind", "busy");
        event.addProperty("master_id", owner);
        event.addProperty("owner_id", call.masterId);
        event.addProperty("state", "accepted");
        JsonArray approved = new JsonArray();
        approved.add("service_provider");
        event.add("approved_by", approved);
        copyFields(call, event);
        if (ResourceRoutes.text(event, "date") == null) {
            throw new ApiError(422, "invalid", "date", null);
        }
        // With original_event_id it is a move: the original block ends cancelled.
        int originalId = intParam(call, "original_event_id");
        if (originalId > 0) {
            Located original = find(call, originalId);
            original.event.addProperty("state", "canceled");
            original.event.addProperty("updated_at", Store.now());
        }
        compute(call, owner, event);
        call.store().insert(owner, EVENTS, event);
        return answer(call, new Located(owner, event));
    }

    static JsonElement updateBusy(Call call) {
        Located located = located(call);
        if (!"busy".equals(ResourceRoutes.text(located.event, "kind"))) {
            throw new ApiError(404, "not_found", null, null);
        }
        copyFields(call, located.event);
        compute(call, located.owner, located.event);
        located.event.addProperty("updated_at", Store.now());
        return answer(call, located);
    }

    // ---- checks for the editor ----

    /**
     * {} when the time is free; otherwise {"base": {"occupied interval for ServiceProvider": text}}
     * naming the session (or non-working time) it overlaps on that day. The session being moved or
     * edited (original_event_id) does not count.
     */
    static JsonElement validate(Call call) {
        int owner = ownerOf(call);
        String date = day(call.string("date"));
        float start = floatParam(call, "start_slot");
        float end = start + floatParam(call, "duration");
        int ignored = intParam(call, "original_event_id");
        JsonObject result = new JsonObject();
        if (date == null || end <= start) {
            return result;
        }
        for (JsonObject other : call.store().list(owner, EVENTS)) {
            if (intValue(other, "id") == ignored || !isActive(other) || !date.equals(day(ResourceRoutes.text(other, "date")))) {
                continue;
            }
            float otherStart = number(other, "start_slot");
            float otherEnd = otherStart + number(other, "duration");
            if (start < otherEnd && otherStart < end) {
                JsonObject base = new JsonObject();
                base.addProperty("occupied interval for ServiceProvider",
                        "Время " + time(otherStart) + "–" + time(otherEnd) + " уже занято");
                result.add("base", base);
                return result;
            }
        }
        return result;
    }

    /** {"total_price": ...} of the services sent, or of the stored session named by id. */
    static JsonElement totalPrice(Call call) {
        JsonObject event = new JsonObject();
        int id = intParam(call, "id") > 0 ? intParam(call, "id") : intParam(call, "event_id");
        int owner = ownerOf(call);
        if (id > 0 && !call.params.has("event_services_attributes")) {
            Located located = find(call, id);
            event = located.event.deepCopy();
            owner = located.owner;
        } else {
            copyFields(call, event);
        }
        compute(call, owner, event);
        JsonObject result = new JsonObject();
        result.add("total_price", event.get("total_price_with_discount"));
        return result;
    }

    // ---- helpers ----

    /** The master a new session belongs to: master_id when it is the caller or one of its employees. */
    static int ownerOf(Call call) {
        int masterId = intParam(call, "master_id");
        if (masterId <= 0 || masterId == call.masterId) {
            return call.masterId;
        }
        if (!SalonRoutes.employeeIds(call).contains(masterId)) {
            throw new ApiError(403, "forbidden", "master_id", null);
        }
        return masterId;
    }

    static Located located(Call call) {
        return find(call, call.intVar("id"));
    }

    /** A session of the caller or of one of its employees; 404 otherwise. */
    static Located find(Call call, int id) {
        JsonObject event = call.store().find(call.masterId, EVENTS, id);
        if (event != null) {
            return new Located(call.masterId, event);
        }
        for (int employee : SalonRoutes.employeeIds(call)) {
            event = call.store().find(employee, EVENTS, id);
            if (event != null) {
                return new Located(employee, event);
            }
        }
        throw new ApiError(404, "not_found", null, null);
    }

    /** A session that can still change: not cancelled, rejected or moved. */
    static Located active(Call call) {
        Located located = located(call);
        if (!isActive(located.event)) {
            throw new ApiError(422, "invalid_state", "state", null);
        }
        return located;
    }

    static boolean isActive(JsonObject event) {
        String state = ResourceRoutes.text(event, "state");
        return !"canceled".equals(state) && !"rejected".equals(state) && !"moved".equals(state);
    }

    /** Copies what the app sends about a session: times as numbers, ids as numbers, services. */
    static void copyFields(Call call, JsonObject event) {
        for (Map.Entry<String, JsonElement> e : call.params.entrySet()) {
            String name = e.getKey();
            JsonElement value = e.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            if (PLAIN_FIELDS.contains(name)) {
                event.add(name, value);
            } else if (name.equals("start_slot") || name.equals("duration")) {
                event.addProperty(name, Float.parseFloat(value.getAsString()));
            } else if (name.equals("contact_id")) {
                event.addProperty(name, Integer.parseInt(value.getAsString()));
            } else if (name.equals("received_money")) {
                event.add(name, new JsonPrimitive(money(value.getAsString())));
            } else if (name.equals("event_services_attributes") && value.isJsonArray()) {
                event.add("event_services", value.deepCopy());
            } else if (name.startsWith("remind_start_settings_for_") && name.endsWith("_modifications") && value.isJsonArray()) {
                // a session's reminder changes, one per period; a later change of a field wins
                JsonArray kept = event.has(name) ? event.getAsJsonArray(name) : new JsonArray();
                for (JsonElement change : value.getAsJsonArray()) {
                    JsonObject same = NotifRoutes.byPeriod(kept, change.getAsJsonObject().get("period").getAsInt());
                    if (same == null) {
                        kept.add(change.deepCopy());
                    } else {
                        change.getAsJsonObject().entrySet().forEach(f -> same.add(f.getKey(), f.getValue()));
                    }
                }
                event.add(name, kept);
            }
        }
    }

    static void requireContact(Call call, int owner, JsonObject event) {
        int contactId = intValue(event, "contact_id");
        JsonObject contact = call.store().find(call.masterId, CONTACTS, contactId);
        if (contact == null && owner != call.masterId) {
            contact = call.store().find(owner, CONTACTS, contactId);
        }
        if (contact == null) {
            throw new ApiError(422, "invalid", "contact_id", null);
        }
    }

    /**
     * end_slot, and for each service its name, price and duration from the stored service when the
     * app left them out, the discounted price when it names a discount, and the totals.
     */
    static void compute(Call call, int owner, JsonObject event) {
        float start = number(event, "start_slot");
        float duration = number(event, "duration");
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal totalWithDiscount = BigDecimal.ZERO;
        JsonArray services = event.has("event_services") && event.get("event_services").isJsonArray()
                ? event.getAsJsonArray("event_services") : new JsonArray();
        float servicesDuration = 0;
        for (JsonElement element : services) {
            JsonObject service = element.getAsJsonObject();
            JsonObject stored = serviceRecord(call, owner, intValue(service, "service_id"));
            if (stored != null) {
                for (String field : new String[]{"name", "price", "duration"}) {
                    if (!service.has(field) || service.get(field).isJsonNull()) {
                        service.add(field, stored.get(field));
                    }
                }
            }
            BigDecimal price = decimal(service, "price");
            BigDecimal discounted = price;
            int discountId = intValue(service, "discount_id");
            JsonObject discount = discountId > 0 ? call.store().find(owner, DISCOUNTS, discountId) : null;
            if (discount != null && discount.has("price")) {
                discounted = decimal(discount, "price");
            } else if (discountId <= 0) {
                service.addProperty("discount_id", 0);
            }
            service.add("price", new JsonPrimitive(price));
            service.add("price_with_discount", new JsonPrimitive(discounted));
            total = total.add(price);
            totalWithDiscount = totalWithDiscount.add(discounted);
            servicesDuration += number(service, "duration");
        }
        event.add("event_services", services);
        if (duration <= 0 && servicesDuration > 0) {
            duration = servicesDuration;
        }
        event.addProperty("start_slot", start);
        event.addProperty("duration", duration);
        event.addProperty("end_slot", start + duration);
        event.add("total_price", new JsonPrimitive(total));
        event.add("total_price_with_discount", new JsonPrimitive(totalWithDiscount));
        if (!event.has("received_money")) {
            event.add("received_money", new JsonPrimitive(BigDecimal.ZERO));
        }
    }

    static JsonObject serviceRecord(Call call, int owner, int serviceId) {
        if (serviceId <= 0) {
            return null;
        }
        JsonObject service = call.store().find(owner, SERVICES, serviceId);
        return service != null ? service : call.store().find(call.masterId, SERVICES, serviceId);
    }

    /**
     * The stored session with its client record, its reminders, its services in the master's
     * currency and the stock movements tied to it, as the app reads it.
     */
    static JsonElement answer(Call call, Located located) {
        JsonObject copy = located.event.deepCopy();
        for (String target : new String[]{"customer", "master"}) {
            JsonElement changes = copy.remove("remind_start_settings_for_" + target + "_modifications");
            copy.add("remind_start_settings_for_" + target, NotifRoutes.sessionSettings(call, located.owner, target,
                    changes == null ? new JsonArray() : changes.getAsJsonArray()));
        }
        int contactId = intValue(copy, "contact_id");
        JsonObject contact = call.store().find(call.masterId, CONTACTS, contactId);
        if (contact == null) {
            contact = call.store().find(located.owner, CONTACTS, contactId);
        }
        if (contact != null) {
            copy.add("contact", contact);
            copy.addProperty("customer_id", contactId);
        }
        JsonArray movements = new JsonArray();
        for (JsonObject movement : call.store().list(call.masterId, StockRoutes.MOVEMENTS)) {
            if (intValue(movement, "calendar_event_id") == intValue(copy, "id")) {
                movements.add(movement);
            }
        }
        copy.add("stock_movements", movements);
        if (copy.has("event_services")) {
            String currency = AccRoutes.currencyName(call, located.owner);
            for (JsonElement service : copy.getAsJsonArray("event_services")) {
                service.getAsJsonObject().addProperty("currency_name", currency);
            }
        }
        return copy;
    }

    static JsonArray approvedBy(JsonObject event) {
        if (!event.has("approved_by") || !event.get("approved_by").isJsonArray()) {
            event.add("approved_by", new JsonArray());
        }
        return event.getAsJsonArray("approved_by");
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    static int intParam(Call call, String name) {
        String text = call.string(name);
        try {
            return text == null ? 0 : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static float floatParam(Call call, String name) {
        String text = call.string(name);
        try {
            return text == null ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static float number(JsonObject record, String name) {
        String text = ResourceRoutes.text(record, name);
        try {
            return text == null ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal decimal(JsonObject record, String name) {
        String text = ResourceRoutes.text(record, name);
        try {
            return text == null ? BigDecimal.ZERO : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The day part (yyyy-MM-dd) of a date or datetime text. */
    static String day(String date) {
        return date == null ? null : date.length() >= 10 ? date.substring(0, 10) : date;
    }

    /** Hours of the day as H:MM, e.g. 9.5 gives 9:30. */
    static String time(float hours) {
        int minutes = Math.round(hours * 60);
        return String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
    }

    /** An amount as the app formats it ("1 500,00"), read as a number; 0 when there is none. */
    static BigDecimal money(String text) {
        String digits = text.replace(',', '.').replaceAll("[^0-9.\\-]", "");
        return digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits);
    }

    static int intValue(JsonObject record, String name) {
        String text = ResourceRoutes.text(record, name);
        try {
            return text == null ? -1 : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private ApptRoutes() {
    }
}
