/*
 * Backend stand-in (see BackendServer): the calendar's endpoints that the generic resource store
 * does not answer. The session list (/master/events) carries each client record, as the single
 * session does. The salon owner's calendar shows the sessions of its employees
 * (/master/employees/events, taken from each employee's own /master/events), and the onboarding
 * course keeps its stage in the master's custom settings (/master/custom_settings).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public final class CalvRoutes {
    static final String EVENTS = "/master/events";
    static final String CUSTOM_SETTINGS = "/master/custom_settings";

    static void register(BackendServer server) {
        server.route("GET", EVENTS, CalvRoutes::events);
        server.route("GET", "/master/employees/events", CalvRoutes::employeeEvents);
        server.route("GET", CUSTOM_SETTINGS, CalvRoutes::customSettings);
        server.route("PUT", CUSTOM_SETTINGS, CalvRoutes::saveCustomSettings);
    }

    /**
     * The sessions of the asked masters: the signed-in master itself and its employees (others are
     * refused), each session answered as /master/events answers it, with the master it belongs to;
     * ranged and paged like /master/events.
     */
    static JsonElement employeeEvents(Call call) {
        Set<Integer> ids = new LinkedHashSet<>();
        JsonElement asked = call.params.get("employee_ids");
        if (asked != null && asked.isJsonArray()) {
            for (JsonElement id : asked.getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
        } else if (asked != null && asked.isJsonPrimitive()) {
            ids.add(asked.getAsInt());
        } else {
            ids.add(call.masterId);
        }
        List<Integer> employees = SalonRoutes.employeeIds(call);
        List<JsonObject> events = new ArrayList<>();
        for (int id : ids) {
            if (id != call.masterId && !employees.contains(id)) {
                throw new ApiError(403, "forbidden", "employee_ids", null);
            }
            for (JsonObject event : call.store().list(id, EVENTS)) {
                JsonObject copy = ApptRoutes.answer(call, new ApptRoutes.Located(id, event)).getAsJsonObject();
                if (!copy.has("master_id") || copy.get("master_id").isJsonNull()) {
                    copy.addProperty("master_id", id);
                }
                events.add(copy);
            }
        }
        events.sort((a, b) -> sortKey(a).compareTo(sortKey(b)));
        return ResourceRoutes.list(call, events, "events", ResourceRoutes.Shape.PAGED);
    }

    /**
     * The master's sessions, each with its client record as the single session is answered (the
     * calendar lists and the widgets show the client's name from it); ranged and paged.
     */
    static JsonElement events(Call call) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : call.store().list(call.masterId, EVENTS)) {
            events.add(ApptRoutes.answer(call, new ApptRoutes.Located(call.masterId, event)).getAsJsonObject());
        }
        return ResourceRoutes.list(call, events, "events", ResourceRoutes.Shape.PAGED);
    }

    private static String sortKey(JsonObject event) {
        String date = ResourceRoutes.text(event, "date");
        String start = ResourceRoutes.text(event, "start_slot");
        return (date == null ? "" : date) + " " + (start == null ? "" : String.format(java.util.Locale.ROOT, "%08.2f", Double.parseDouble(start)));
    }

    /** {"data": what was saved last}, or {} before anything was saved. */
    static JsonElement customSettings(Call call) {
        JsonObject document = call.store().document(call.masterId, CUSTOM_SETTINGS);
        JsonObject result = new JsonObject();
        if (document.has("data")) {
            result.add("data", document.get("data"));
        }
        return result;
    }

    /** Saves the "data" parameter (a JSON text) as the master's custom settings. */
    static JsonElement saveCustomSettings(Call call) {
        JsonElement data = call.params.get("data");
        if (data == null || data.isJsonNull()) {
            throw new ApiError(422, "invalid", "data", null);
        }
        JsonElement parsed = data;
        if (data.isJsonPrimitive()) {
            try {
                parsed = JsonParser.parseString(data.getAsString());
            } catch (JsonSyntaxException e) {
                throw new ApiError(422, "invalid", "data", null);
            }
        }
        call.store().document(call.masterId, CUSTOM_SETTINGS).add("data", parsed);
        return new JsonPrimitive("ok");
    }
}
