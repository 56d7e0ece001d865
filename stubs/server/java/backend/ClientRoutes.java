/*
 * Backend stand-in (see BackendServer): the client endpoints beyond the generic /master/contacts
 * collection — a client's sessions, the employee's clients, the mass import and the invite text (the
 * filtered lists, blocked, passive and from the catalogue, and the catalogue count are MktRoutes'). Everything is
 * computed from the stored contacts and events. A client is answered, unless it says otherwise, as
 * active (in the master's client list). A client is known by its phone: the app looks a phone up
 * before it adds a client, and a client added with a phone the master already has is that client.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.ResourceRoutes.Shape;

final class ClientRoutes {
    static final String CONTACTS = "/master/contacts";
    static final String EVENTS = "/master/events";
    /** A client counts as passive when the last visit is older than this. */
    static final int PASSIVE_DAYS = 90;

    static void register(BackendServer server) {
        server.route("GET", "/master/customers/by_phone", call -> {
            JsonObject found = byPhone(call, call.string("phone"));
            if (found == null) {
                throw new ApiError(404, "not_found", null, null);
            }
            return owned(call, found);
        });
        server.route("POST", CONTACTS, call -> {
            JsonObject sent = ResourceRoutes.record(call, java.util.Arrays.asList("contact", "contacts"));
            JsonObject found = byPhone(call, ResourceRoutes.text(sent, "phone"));
            if (found == null) {
                return call.store().insert(call.masterId, CONTACTS, sent);
            }
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                found.add(e.getKey(), e.getValue());
            }
            return owned(call, found);
        });
        server.route("GET", CONTACTS, call -> {
            List<JsonObject> all = contacts(call);
            if (call.string("page") == null && call.string("per_page") == null) {
                // no page asked (the app's client list load): every client on one page
                call.params.addProperty("per_page", Math.max(1, all.size()));
            }
            return ResourceRoutes.list(call, all, "contacts", Shape.WRAPPED);
        });
        server.route("GET", CONTACTS + "/{id}", call -> owned(call, ResourceRoutes.find(call, CONTACTS)));
        server.route("GET", CONTACTS + "/{id}/events", call -> {
            ResourceRoutes.find(call, CONTACTS);
            JsonArray events = new JsonArray();
            for (JsonObject event : eventsOf(call, call.intVar("id"))) {
                events.add(withContact(call, ApptRoutes.answer(call, new ApptRoutes.Located(call.masterId, event)).getAsJsonObject()));
            }
            return events;
        });
        server.route("GET", "/master/employees/{id}/contacts", call -> {
            // The clients who have a session with that employee.
            int employeeId = call.intVar("id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject contact : contacts(call)) {
                for (JsonObject event : eventsOf(call, contact.get("id").getAsInt())) {
                    if (employeeId == intField(event, "employer_id")) {
                        found.add(contact);
                        break;
                    }
                }
            }
            return ResourceRoutes.list(call, found, "contacts", Shape.WRAPPED);
        });
        server.route("POST", CONTACTS + "/mass", call -> {
            JsonElement list = call.params.get("contacts");
            if (list == null || !list.isJsonArray()) {
                throw new ApiError(422, "invalid", "contacts", null);
            }
            JsonArray created = new JsonArray();
            for (JsonElement item : list.getAsJsonArray()) {
                JsonObject contact = item.getAsJsonObject().deepCopy();
                contact.addProperty("active", true);
                created.add(call.store().insert(call.masterId, CONTACTS, contact));
            }
            return created;
        });
        server.route("GET", "/master/invite_message", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("invite_message",
                    "Здравствуйте! Это {username}. Записывайтесь ко мне онлайн в приложении — в любое удобное время.");
            return answer;
        });
    }

    static List<JsonObject> contacts(Call call) {
        List<JsonObject> all = call.store().list(call.masterId, CONTACTS);
        for (JsonObject contact : all) {
            owned(call, contact);
        }
        return all;
    }

    static JsonObject owned(Call call, JsonObject contact) {
        if (!contact.has("active")) {
            contact.addProperty("active", true);
        }
        return contact;
    }

    /** The master's client with the phone (digits compared), or null. */
    static JsonObject byPhone(Call call, String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        for (JsonObject contact : call.store().list(call.masterId, CONTACTS)) {
            String known = ResourceRoutes.text(contact, "phone");
            if (!digits.isEmpty() && known != null && digits.equals(known.replaceAll("\\D", ""))) {
                return contact;
            }
        }
        return null;
    }

    /** The master's sessions with the client, sent with contact_id or a nested contact. */
    static List<JsonObject> eventsOf(Call call, int contactId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : call.store().list(call.masterId, EVENTS)) {
            if (contactId == contactIdOf(event)) {
                found.add(event);
            }
        }
        return found;
    }

    /** The latest session date (yyyy-MM-dd) of each client that has one, moved sessions left out. */
    static Map<Integer, String> lastVisits(Call call) {
        Map<Integer, String> last = new HashMap<>();
        for (JsonObject event : call.store().list(call.masterId, EVENTS)) {
            String date = ResourceRoutes.text(event, "date");
            int contactId = contactIdOf(event);
            if (date == null || contactId < 0 || "moved".equals(ResourceRoutes.text(event, "state"))) {
                continue;
            }
            String day = date.length() >= 10 ? date.substring(0, 10) : date;
            String known = last.get(contactId);
            if (known == null || known.compareTo(day) < 0) {
                last.put(contactId, day);
            }
        }
        return last;
    }

    static JsonObject withContact(Call call, JsonObject event) {
        JsonObject copy = event.deepCopy();
        JsonObject contact = call.store().find(call.masterId, CONTACTS, contactIdOf(event));
        if (contact != null) {
            copy.add("contact", contact);
        }
        return copy;
    }

    static int contactIdOf(JsonObject event) {
        int id = intField(event, "contact_id");
        if (id < 0 && event.has("contact") && event.get("contact").isJsonObject()) {
            id = intField(event.getAsJsonObject("contact"), "id");
        }
        return id;
    }

    static int intField(JsonObject record, String name) {
        String text = ResourceRoutes.text(record, name);
        try {
            return text == null ? -1 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean flag(JsonObject record, String name) {
        return "true".equals(ResourceRoutes.text(record, name));
    }
}
