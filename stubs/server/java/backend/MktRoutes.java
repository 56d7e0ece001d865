/*
 * Backend stand-in (see BackendServer): marketing. Customer group membership kept on the contact
 * records (contact_groups), the special client lists (blocked, passive, from the catalogue) and the
 * count of new catalogue clients, the default marketing templates and the master's templates with
 * their notices, and the answers the app reads as text when a date event or template is deleted.
 * Registered before ResourceRoutes, so these handlers win over the generic ones on the same path.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

final class MktRoutes {
    static final String CONTACTS = "/master/contacts";
    static final String GROUPS = "/master/contact_groups";
    static final String EVENTS = "/master/events";
    static final String TEMPLATES = "/master/date_event_templates";

    /** A client is passive when their last session is at least this many days ago and none is booked. */
    static final int PASSIVE_DAYS = 90;

    /**
     * The default templates: type, name, holiday date (MM-dd, or null), notice name, text, the
     * notice's interval and time, the shortest and longest interval allowed.
     */
    static final String[][] DEFAULTS = {
            {"birthday", "День рождения", null, "В день рождения",
                    "%{client_name}, поздравляем с днём рождения! Ждём вас в гости: %{link}", "P0D", "PT10H", "-P7D", "P0D"},
            {"calendar_event", "После визита", null, "Через 30 дней после визита",
                    "%{client_name}, прошёл месяц с вашего визита к мастеру %{master_name}. Записаться снова: %{link}", "P30D", "PT12H", "P1D", "P180D"},
            {"womens_day", "8 Марта", "03-08", "В день праздника",
                    "%{client_name}, поздравляем с 8 Марта! %{name}", "P0D", "PT10H", "-P7D", "P0D"},
            {"defender_day", "23 Февраля", "02-23", "В день праздника",
                    "%{client_name}, поздравляем с Днём защитника Отечества! %{name}", "P0D", "PT10H", "-P7D", "P0D"},
            {"valentines_day", "День святого Валентина", "02-14", "В день праздника",
                    "%{client_name}, с Днём святого Валентина! %{name}", "P0D", "PT10H", "-P7D", "P0D"},
            {"new_year", "Новый год", "12-31", "За день до праздника",
                    "%{client_name}, с наступающим Новым годом! %{name}", "-P1D", "PT12H", "-P14D", "P0D"},
            {"custom", "Своё событие", null, "В день события",
                    "%{client_name}, %{name}. Записаться: %{link}", "P0D", "PT10H", "-P30D", "P30D"},
    };

    static void register(BackendServer server) {
        server.route("PUT", CONTACTS + "/{id}", MktRoutes::updateContact);
        server.route("PUT", GROUPS + "/{id}", MktRoutes::updateGroup);
        server.route("DELETE", GROUPS + "/{id}", MktRoutes::deleteGroup);
        server.route("GET", CONTACTS + "/filter/blocked", call -> contacts(call, c -> flag(c, "is_blocked")));
        server.route("GET", CONTACTS + "/filter/from_marketplace", call -> contacts(call, c -> flag(c, "is_from_marketplace")));
        server.route("GET", CONTACTS + "/filter/passive", call -> contacts(call, passive(call)));
        server.route("GET", CONTACTS + "/from_marketplace_count", call -> {
            int count = 0;
            for (JsonObject contact : call.store().list(call.masterId, CONTACTS)) {
                if (flag(contact, "is_from_marketplace") && flag(contact, "is_new")) {
                    count++;
                }
            }
            return new JsonPrimitive(count);
        });

        server.route("GET", TEMPLATES + "/default", MktRoutes::defaultTemplates);
        server.route("GET", TEMPLATES, MktRoutes::templates);
        server.route("POST", TEMPLATES, call -> saveTemplate(call, new JsonObject(), true));
        server.route("PUT", TEMPLATES + "/{id}", call -> saveTemplate(call, ResourceRoutes.find(call, TEMPLATES), false));
        server.route("DELETE", TEMPLATES + "/{id}", call -> removed(call, TEMPLATES));
        server.route("DELETE", "/master/date_events/{id}", call -> removed(call, "/master/date_events"));
    }

    // ---- customer groups ----

    /** Updates a contact; {"groups": {"add_group_ids": [...], "remove_group_ids": [...]}} changes its groups. */
    static JsonElement updateContact(Call call) {
        JsonObject contact = ResourceRoutes.find(call, CONTACTS);
        JsonObject fields = ResourceRoutes.record(call, Arrays.asList("contact", "contacts"));
        JsonElement groups = fields.remove("groups");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            contact.add(e.getKey(), e.getValue());
        }
        if (groups != null && groups.isJsonObject()) {
            for (int groupId : ids(groups.getAsJsonObject().get("add_group_ids"))) {
                JsonObject group = call.store().find(call.masterId, GROUPS, groupId);
                if (group == null) {
                    throw new ApiError(422, "invalid", "add_group_ids", null);
                }
                addGroup(contact, group);
            }
            for (int groupId : ids(groups.getAsJsonObject().get("remove_group_ids"))) {
                removeGroup(contact, groupId);
            }
        }
        contact.addProperty("updated_at", Store.now());
        return contact;
    }

    /** Renames a group and adds or removes contacts ({"contacts": {"add_contact_ids": [...], ...}}). */
    static JsonElement updateGroup(Call call) {
        JsonObject group = ResourceRoutes.find(call, GROUPS);
        JsonObject fields = ResourceRoutes.record(call, Arrays.asList("contact_group", "contact_groups"));
        JsonElement contacts = fields.remove("contacts");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            group.add(e.getKey(), e.getValue());
        }
        group.addProperty("updated_at", Store.now());
        int groupId = group.get("id").getAsInt();
        for (JsonObject contact : call.store().list(call.masterId, CONTACTS)) {
            JsonArray list = contact.has("contact_groups") && contact.get("contact_groups").isJsonArray()
                    ? contact.getAsJsonArray("contact_groups") : new JsonArray();
            for (JsonElement ref : list) {
                if (ref.isJsonObject() && ref.getAsJsonObject().has("id") && ref.getAsJsonObject().get("id").getAsInt() == groupId) {
                    ref.getAsJsonObject().add("name", group.get("name"));
                }
            }
        }
        if (contacts != null && contacts.isJsonObject()) {
            for (int contactId : ids(contacts.getAsJsonObject().get("add_contact_ids"))) {
                addGroup(contact(call, contactId), group);
            }
            for (int contactId : ids(contacts.getAsJsonObject().get("remove_contact_ids"))) {
                removeGroup(contact(call, contactId), groupId);
            }
        }
        return group;
    }

    /** Deletes a group and takes it off every contact. */
    static JsonElement deleteGroup(Call call) {
        JsonObject group = ResourceRoutes.find(call, GROUPS);
        int groupId = group.get("id").getAsInt();
        for (JsonObject contact : call.store().list(call.masterId, CONTACTS)) {
            removeGroup(contact, groupId);
        }
        return call.store().remove(call.masterId, GROUPS, groupId);
    }

    private static JsonObject contact(Call call, int id) {
        JsonObject contact = call.store().find(call.masterId, CONTACTS, id);
        if (contact == null) {
            throw new ApiError(422, "invalid", "contact_ids", null);
        }
        return contact;
    }

    private static void addGroup(JsonObject contact, JsonObject group) {
        int groupId = group.get("id").getAsInt();
        JsonArray list = contact.has("contact_groups") && contact.get("contact_groups").isJsonArray()
                ? contact.getAsJsonArray("contact_groups") : new JsonArray();
        for (JsonElement ref : list) {
            if (ref.isJsonObject() && ref.getAsJsonObject().has("id") && ref.getAsJsonObject().get("id").getAsInt() == groupId) {
                return;
            }
        }
        JsonObject ref = new JsonObject();
        ref.addProperty("id", groupId);
        ref.add("name", group.get("name"));
        list.add(ref);
        contact.add("contact_groups", list);
    }

    private static void removeGroup(JsonObject contact, int groupId) {
        if (!contact.has("contact_groups") || !contact.get("contact_groups").isJsonArray()) {
            return;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement ref : contact.getAsJsonArray("contact_groups")) {
            if (!(ref.isJsonObject() && ref.getAsJsonObject().has("id") && ref.getAsJsonObject().get("id").getAsInt() == groupId)) {
                kept.add(ref);
            }
        }
        contact.add("contact_groups", kept);
    }

    private static List<Integer> ids(JsonElement element) {
        List<Integer> ids = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement id : element.getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    // ---- special client lists ----

    /**
     * The master's contacts that pass the test: an array, or with paginate=true
     * {"contacts": [...], "pagination": {...}} with pages counted from 0 as the app does.
     */
    static JsonElement contacts(Call call, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject contact : call.store().list(call.masterId, CONTACTS)) {
            if (test.test(contact)) {
                found.add(contact);
            }
        }
        JsonArray array = new JsonArray();
        if (!"true".equals(call.string("paginate"))) {
            found.forEach(array::add);
            return array;
        }
        int perPage = call.string("per_page") != null ? Math.max(1, Integer.parseInt(call.string("per_page"))) : 25;
        int page = call.string("page") != null ? Math.max(0, Integer.parseInt(call.string("page"))) : 0;
        for (int i = page * perPage; i < Math.min(found.size(), (page + 1) * perPage); i++) {
            array.add(found.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_objects", found.size());
        pagination.addProperty("total_pages", (found.size() + perPage - 1) / perPage);
        JsonObject result = new JsonObject();
        result.add("contacts", array);
        result.add("pagination", pagination);
        return result;
    }

    /** Clients with a past session, the last one PASSIVE_DAYS or more ago, and nothing booked from today. */
    static Predicate<JsonObject> passive(Call call) {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DAY_OF_YEAR, -PASSIVE_DAYS);
        String before = day(limit);
        String today = day(Calendar.getInstance());
        List<JsonObject> events = call.store().list(call.masterId, EVENTS);
        return contact -> {
            String id = ResourceRoutes.text(contact, "id");
            String last = null;
            for (JsonObject event : events) {
                String date = eventDay(event);
                if (date == null || !id.equals(eventContact(event))) {
                    continue;
                }
                if (date.compareTo(today) >= 0) {
                    return false;
                }
                if (last == null || date.compareTo(last) > 0) {
                    last = date;
                }
            }
            return last != null && last.compareTo(before) <= 0;
        };
    }

    private static String eventContact(JsonObject event) {
        String id = ResourceRoutes.text(event, "contact_id");
        if (id == null && event.has("contact") && event.get("contact").isJsonObject()) {
            id = ResourceRoutes.text(event.getAsJsonObject("contact"), "id");
        }
        return id;
    }

    private static String eventDay(JsonObject event) {
        String date = ResourceRoutes.text(event, "date") != null ? ResourceRoutes.text(event, "date") : ResourceRoutes.text(event, "datetime");
        return date == null || date.length() < 10 ? null : date.substring(0, 10);
    }

    private static boolean flag(JsonObject record, String name) {
        JsonElement value = record.get(name);
        return value != null && value.isJsonPrimitive() && ("true".equals(value.getAsString()) || "1".equals(value.getAsString()));
    }

    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    // ---- marketing templates ----

    /** {"types": {type: {"date_event": ..., "restrictions": ...}}} for every template type. */
    static JsonElement defaultTemplates(Call call) {
        JsonObject types = new JsonObject();
        for (String[] d : DEFAULTS) {
            JsonObject notice = new JsonObject();
            notice.addProperty("name", d[3]);
            notice.addProperty("template", d[4]);
            notice.addProperty("active", true);
            JsonObject channels = new JsonObject();
            channels.addProperty("notification", true);
            channels.addProperty("sms_android", false);
            channels.addProperty("sms_server", false);
            notice.add("channels", channels);
            JsonObject duration = new JsonObject();
            duration.addProperty("interval", d[5]);
            duration.addProperty("at", d[6]);
            JsonArray durations = new JsonArray();
            durations.add(duration);
            notice.add("durations", durations);
            JsonArray contactIds = new JsonArray();
            contactIds.add("all");
            notice.add("contact_ids", contactIds);

            JsonObject recurrence = new JsonObject();
            recurrence.addProperty("every", d[0].equals("custom") || d[0].equals("calendar_event") ? null : "year");
            recurrence.addProperty("starts", d[2] == null ? day(Calendar.getInstance()) : nextDate(d[2]));
            JsonObject event = new JsonObject();
            event.addProperty("name", d[1]);
            event.addProperty("type", d[0]);
            event.addProperty("active", true);
            event.add("recurrence", recurrence);
            JsonArray notices = new JsonArray();
            notices.add(notice);
            event.add("notices", notices);

            JsonObject restrictions = new JsonObject();
            JsonArray allowed = new JsonArray();
            for (String channel : new String[]{"notification", "email", "sms_android", "sms_server"}) {
                allowed.add(channel);
            }
            restrictions.add("channels", allowed);
            JsonObject limits = new JsonObject();
            JsonArray interval = new JsonArray();
            interval.add(d[7]);
            interval.add(d[8]);
            JsonArray at = new JsonArray();
            at.add("PT8H");
            at.add("PT21H");
            limits.add("interval", interval);
            limits.add("at", at);
            restrictions.add("duration", limits);
            JsonArray params = new JsonArray();
            if (d[0].equals("calendar_event")) {
                params.add("master_name");
            }
            params.add("client_name");
            params.add("name");
            params.add("link");
            restrictions.add("params", params);

            JsonObject set = new JsonObject();
            set.add("date_event", event);
            set.add("restrictions", restrictions);
            types.add(d[0], set);
        }
        JsonObject result = new JsonObject();
        result.add("types", types);
        return result;
    }

    /** The next date (today or later) that falls on the given MM-dd. */
    static String nextDate(String monthDay) {
        Calendar today = Calendar.getInstance();
        String year = String.valueOf(today.get(Calendar.YEAR));
        String date = year + "-" + monthDay;
        if (date.compareTo(day(today)) < 0) {
            date = (today.get(Calendar.YEAR) + 1) + "-" + monthDay;
        }
        return date;
    }

    /** The master's templates as {"date_event_templates": [{"id", "date_event"}], "pagination"}, types[] filtering by type. */
    static JsonElement templates(Call call) {
        JsonElement types = call.params.get("types");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : call.store().list(call.masterId, TEMPLATES)) {
            String type = ResourceRoutes.text(record.getAsJsonObject("date_event"), "type");
            boolean wanted = types == null || !types.isJsonArray();
            if (!wanted) {
                for (JsonElement t : types.getAsJsonArray()) {
                    wanted |= t.getAsString().equals(type);
                }
            }
            if (wanted) {
                found.add(record);
            }
        }
        return ResourceRoutes.list(call, found, "date_event_templates", ResourceRoutes.Shape.WRAPPED);
    }

    /**
     * Stores a template set sent as {"date_event": {...}, "restrictions": ...}: the event gets the
     * record's id and each notice without one an app_id. Answers the set.
     */
    static JsonElement saveTemplate(Call call, JsonObject record, boolean create) {
        JsonElement event = call.params.get("date_event");
        if (event == null || !event.isJsonObject()) {
            throw new ApiError(422, "invalid", "date_event", null);
        }
        JsonObject dateEvent = event.getAsJsonObject();
        if (create) {
            call.store().insert(call.masterId, TEMPLATES, record);
        }
        dateEvent.addProperty("id", ResourceRoutes.text(record, "id"));
        JsonElement notices = dateEvent.get("notices");
        if (notices != null && notices.isJsonArray()) {
            for (JsonElement notice : notices.getAsJsonArray()) {
                if (notice.isJsonObject() && ResourceRoutes.text(notice.getAsJsonObject(), "app_id") == null) {
                    notice.getAsJsonObject().addProperty("app_id", String.valueOf(call.store().nextId()));
                }
            }
        }
        record.add("date_event", dateEvent);
        record.addProperty("updated_at", Store.now());
        JsonObject set = new JsonObject();
        set.addProperty("id", ResourceRoutes.text(record, "id"));
        set.add("date_event", dateEvent);
        set.add("restrictions", call.params.has("restrictions") ? call.params.get("restrictions") : null);
        return set;
    }

    /** Deletes a record of the collection; the app reads the answer as text. */
    static JsonElement removed(Call call, String path) {
        ResourceRoutes.find(call, path);
        call.store().remove(call.masterId, path, call.intVar("id"));
        return new JsonPrimitive("ok");
    }
}
