/*
 * Backend stand-in (see BackendServer): the report endpoints under /master/reports. Every answer is
 * computed from the stored records of the signed-in master: the sessions in "/master/events", the
 * expenses in "/master/expenses" and the clients in "/master/contacts". A session counts as held
 * when its state is "done"; sessions without a state count as accepted and without a kind as
 * ordinary sessions ("event"). Money comes from received_money; a session's planned sum from its
 * services (price_with_discount) or total_price.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import backend.BackendServer.Call;

final class RepRoutes {
    static final String REPORTS = "/master/reports";
    static final String EXPENSES = "/master/expenses";
    /** Name of the group that takes money received above the price of a session's services. */
    static final String OTHER_GROUP = "Другое";
    /** Sessions that count in income reports: planned or held, not cancelled, rejected or moved. */
    static final List<String> COUNTED_STATES = List.of("accepted", "done", "waiting", "not_sync");

    static void register(BackendServer server) {
        // Income and number of sessions of the period (ReportIncomesResult).
        server.route("GET", REPORTS + "/total_income_and_sessions", call -> {
            int sessions = 0;
            BigDecimal income = BigDecimal.ZERO;
            for (JsonObject event : counted(call, sessions(call))) {
                sessions++;
                income = income.add(received(event));
            }
            JsonObject result = new JsonObject();
            result.addProperty("sessions", sessions);
            result.addProperty("income", income);
            return result;
        });
        // The same for each employee asked for, keyed by the employee's id.
        server.route("GET", REPORTS + "/total_income_grouped_by_employee_ids", call -> {
            JsonObject result = new JsonObject();
            for (int employeeId : ids(call.params.get("employee_ids"))) {
                int sessions = 0;
                BigDecimal income = BigDecimal.ZERO;
                for (JsonObject event : counted(call, sessions(call))) {
                    if (employeeOf(call, event) == employeeId) {
                        sessions++;
                        income = income.add(received(event));
                    }
                }
                JsonObject totals = new JsonObject();
                totals.addProperty("sessions", sessions);
                totals.addProperty("income", income);
                result.add(Integer.toString(employeeId), totals);
            }
            return result;
        });
        // Profit of the period: money received on sessions less the expenses (ReportProfitResult).
        server.route("GET", REPORTS + "/total_income_and_expenses", call -> {
            BigDecimal profit = BigDecimal.ZERO;
            for (JsonObject event : counted(call, sessions(call))) {
                profit = profit.add(received(event));
            }
            for (JsonObject expense : expenses(call)) {
                profit = profit.subtract(money(expense, "amount"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("profit", profit);
            return result;
        });
        // Plan, fact, expenses and profit of every month of the period, keyed "yyyy-MM".
        server.route("GET", REPORTS + "/total_income_and_expenses_consolidated", call -> {
            LocalDate from = LocalDate.parse(ResourceRoutes.required(call, "from").substring(0, 10));
            LocalDate to = LocalDate.parse(ResourceRoutes.required(call, "to").substring(0, 10));
            Map<String, BigDecimal[]> months = new LinkedHashMap<>();
            for (YearMonth month = YearMonth.from(from); !month.isAfter(YearMonth.from(to)); month = month.plusMonths(1)) {
                months.put(month.toString(), new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
            }
            for (JsonObject event : counted(call, sessions(call))) {
                BigDecimal[] sums = months.get(day(event).substring(0, 7));
                sums[0] = sums[0].add(planned(event));
                sums[1] = sums[1].add(received(event));
            }
            for (JsonObject expense : expenses(call)) {
                BigDecimal[] sums = months.get(day(expense).substring(0, 7));
                sums[2] = sums[2].add(money(expense, "amount"));
            }
            JsonObject result = new JsonObject();
            for (Map.Entry<String, BigDecimal[]> month : months.entrySet()) {
                BigDecimal[] sums = month.getValue();
                JsonObject item = new JsonObject();
                item.addProperty("plan", sums[0]);
                item.addProperty("fact", sums[1]);
                item.addProperty("expenses", sums[2]);
                item.addProperty("profit", sums[1].subtract(sums[2]));
                result.add(month.getKey(), item);
            }
            return result;
        });
        // Money received in the period by service name: a session paid in full gives each of its
        // services its price and the rest to OTHER_GROUP; one paid in part shares what was paid in
        // proportion to the prices.
        server.route("GET", REPORTS + "/total_income_grouped_by_service_names", call -> {
            Map<String, BigDecimal> groups = new TreeMap<>();
            for (JsonObject event : counted(call, sessions(call))) {
                BigDecimal paid = received(event);
                if (paid.signum() <= 0) {
                    continue;
                }
                List<JsonObject> services = services(event);
                BigDecimal full = BigDecimal.ZERO;
                for (JsonObject service : services) {
                    full = full.add(money(service, "price_with_discount"));
                }
                if (paid.compareTo(full) >= 0) {
                    for (JsonObject service : services) {
                        groups.merge(name(service), money(service, "price_with_discount"), BigDecimal::add);
                    }
                    if (paid.compareTo(full) > 0) {
                        groups.merge(OTHER_GROUP, paid.subtract(full), BigDecimal::add);
                    }
                } else {
                    for (JsonObject service : services) {
                        BigDecimal share = money(service, "price_with_discount").multiply(paid).divide(full, 2, RoundingMode.HALF_UP);
                        groups.merge(name(service), share, BigDecimal::add);
                    }
                }
            }
            JsonObject result = new JsonObject();
            for (Map.Entry<String, BigDecimal> group : groups.entrySet()) {
                result.addProperty(group.getKey(), group.getValue());
            }
            return result;
        });
        server.route("GET", REPORTS + "/about_visits", RepRoutes::aboutVisits);
        server.route("GET", REPORTS + "/about_clients", RepRoutes::aboutClients);
    }

    /**
     * The held sessions of the period (VisitReport): their number and average payment, and the
     * clients who came, split into new ones (first held session ever in the period) and regular
     * ones. contact_group_ids[] keeps clients of those groups, contact_filters[] clients from the
     * catalogue, blocked ones or passive ones.
     */
    static JsonElement aboutVisits(Call call) {
        Map<Integer, JsonObject> contacts = contactsById(call);
        Map<Integer, String> firstVisit = new HashMap<>();
        for (JsonObject event : call.store().list(call.masterId, ClientRoutes.EVENTS)) {
            int contactId = ClientRoutes.contactIdOf(event);
            if (isHeld(event) && contactId >= 0 && (firstVisit.get(contactId) == null || firstVisit.get(contactId).compareTo(day(event)) > 0)) {
                firstVisit.put(contactId, day(event));
            }
        }
        List<Integer> groupIds = ids(call.params.get("contact_group_ids"));
        List<String> filters = texts(call.params.get("contact_filters"));
        Map<Integer, String> lastVisit = ClientRoutes.lastVisits(call);
        String passiveSince = LocalDate.now().minusDays(ClientRoutes.PASSIVE_DAYS).toString();

        int visits = 0;
        BigDecimal paid = BigDecimal.ZERO;
        Set<Integer> came = new HashSet<>();
        for (JsonObject event : sessions(call)) {
            JsonObject contact = contacts.get(ClientRoutes.contactIdOf(event));
            if (!isHeld(event) || contact == null || !inGroups(contact, groupIds)) {
                continue;
            }
            if (!filters.isEmpty() && !(filters.contains("from_marketplace") && ClientRoutes.flag(contact, "is_from_marketplace")
                    || filters.contains("blocked") && ClientRoutes.flag(contact, "is_blocked")
                    || filters.contains("passive") && lastVisit.get(id(contact)) != null && lastVisit.get(id(contact)).compareTo(passiveSince) < 0)) {
                continue;
            }
            visits++;
            paid = paid.add(received(event));
            came.add(id(contact));
        }
        JsonArray newClients = new JsonArray();
        JsonArray regular = new JsonArray();
        String from = call.string("from");
        for (int contactId : came) {
            JsonObject client = new JsonObject();
            client.addProperty("name", ResourceRoutes.text(contacts.get(contactId), "name"));
            // The client's app account (profile_id), -1 for a client without one.
            client.addProperty("customer_id", ClientRoutes.intField(contacts.get(contactId), "profile_id"));
            boolean isNew = from == null || firstVisit.get(contactId).compareTo(from.substring(0, 10)) >= 0;
            (isNew ? newClients : regular).add(client);
        }
        BigDecimal average = visits == 0 ? BigDecimal.ZERO : paid.divide(BigDecimal.valueOf(visits), 10, RoundingMode.HALF_UP).stripTrailingZeros();
        JsonObject price = new JsonObject();
        price.addProperty("average", average.scale() < 0 ? average.setScale(0) : average);
        JsonObject events = new JsonObject();
        events.addProperty("total", visits);
        events.add("price", price);
        JsonObject clients = new JsonObject();
        clients.addProperty("total", came.size());
        clients.add("new", group(newClients));
        clients.add("regular", group(regular));
        JsonObject result = new JsonObject();
        result.add("events", events);
        result.add("clients", clients);
        return result;
    }

    /**
     * The client base (IxteLix) as of today, from the clients' held sessions: new (first came
     * within 30 days), regular (last came within 90 days), sleeping (90 to 180 days ago), lost
     * (longer ago), and not visited (booked but never came). Clients without sessions are not
     * counted.
     */
    static JsonElement aboutClients(Call call) {
        Map<Integer, JsonObject> contacts = contactsById(call);
        Map<Integer, String> first = new HashMap<>();
        Map<Integer, String> last = new HashMap<>();
        Set<Integer> booked = new HashSet<>();
        for (JsonObject event : call.store().list(call.masterId, ClientRoutes.EVENTS)) {
            int contactId = ClientRoutes.contactIdOf(event);
            if (!contacts.containsKey(contactId)) {
                continue;
            }
            booked.add(contactId);
            if (isHeld(event)) {
                String day = day(event);
                first.merge(contactId, day, (a, b) -> a.compareTo(b) <= 0 ? a : b);
                last.merge(contactId, day, (a, b) -> a.compareTo(b) >= 0 ? a : b);
            }
        }
        LocalDate today = LocalDate.now();
        String newSince = today.minusDays(30).toString();
        String sleepingSince = today.minusDays(90).toString();
        String lostSince = today.minusDays(180).toString();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String name : new String[] {"regular", "sleeping", "lost", "not_visited", "new"}) {
            groups.put(name, new JsonArray());
        }
        for (int contactId : booked) {
            String group;
            if (!last.containsKey(contactId)) {
                group = "not_visited";
            } else if (first.get(contactId).compareTo(newSince) >= 0) {
                group = "new";
            } else if (last.get(contactId).compareTo(sleepingSince) >= 0) {
                group = "regular";
            } else if (last.get(contactId).compareTo(lostSince) >= 0) {
                group = "sleeping";
            } else {
                group = "lost";
            }
            JsonObject client = new JsonObject();
            client.addProperty("contact_id", contactId);
            client.addProperty("customer_id", ClientRoutes.intField(contacts.get(contactId), "profile_id"));
            client.addProperty("name", ResourceRoutes.text(contacts.get(contactId), "name"));
            groups.get(group).add(client);
        }
        JsonObject clients = new JsonObject();
        clients.addProperty("total", booked.size());
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            clients.add(group.getKey(), group(group.getValue()));
        }
        JsonObject result = new JsonObject();
        result.add("clients", clients);
        return result;
    }

    // ---- records of the request ----

    /** The master's sessions (kind "event") dated within from..to, of the employees asked for. */
    static List<JsonObject> sessions(Call call) {
        List<Integer> employees = ids(call.params.get("employee_ids"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : call.store().list(call.masterId, ClientRoutes.EVENTS)) {
            String kind = ResourceRoutes.text(event, "kind");
            if ((kind == null || kind.equals("event")) && day(event) != null
                    && ResourceRoutes.inRange(day(event), call.string("from"), call.string("to"))
                    && (employees.isEmpty() || employees.contains(employeeOf(call, event)))) {
                found.add(event);
            }
        }
        return found;
    }

    static List<JsonObject> counted(Call call, List<JsonObject> events) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : events) {
            if (COUNTED_STATES.contains(state(event))) {
                found.add(event);
            }
        }
        return found;
    }

    static List<JsonObject> expenses(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject expense : call.store().list(call.masterId, EXPENSES)) {
            if (day(expense) != null && ResourceRoutes.inRange(day(expense), call.string("from"), call.string("to"))) {
                found.add(expense);
            }
        }
        return found;
    }

    static Map<Integer, JsonObject> contactsById(Call call) {
        Map<Integer, JsonObject> byId = new HashMap<>();
        for (JsonObject contact : ClientRoutes.contacts(call)) {
            byId.put(id(contact), contact);
        }
        return byId;
    }

    // ---- fields ----

    /** The employee a session belongs to: master_id, else employer_id, else the signed-in master. */
    static int employeeOf(Call call, JsonObject event) {
        int id = ClientRoutes.intField(event, "master_id");
        if (id <= 0) {
            id = ClientRoutes.intField(event, "employer_id");
        }
        return id <= 0 ? call.masterId : id;
    }

    static String state(JsonObject event) {
        String state = ResourceRoutes.text(event, "state");
        return state == null ? "accepted" : state;
    }

    static boolean isHeld(JsonObject event) {
        String kind = ResourceRoutes.text(event, "kind");
        return (kind == null || kind.equals("event")) && "done".equals(state(event)) && day(event) != null;
    }

    /** The yyyy-MM-dd day of a record's date (or datetime), or null. */
    static String day(JsonObject record) {
        String date = ResourceRoutes.text(record, "date") != null ? ResourceRoutes.text(record, "date") : ResourceRoutes.text(record, "datetime");
        return date == null || date.length() < 10 ? null : date.substring(0, 10);
    }

    static BigDecimal received(JsonObject event) {
        return money(event, "received_money");
    }

    /** What the session costs: the sum of its services, else its total price. */
    static BigDecimal planned(JsonObject event) {
        List<JsonObject> services = services(event);
        if (services.isEmpty()) {
            BigDecimal total = money(event, "total_price_with_discount");
            return total.signum() != 0 ? total : money(event, "total_price");
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject service : services) {
            sum = sum.add(money(service, "price_with_discount"));
        }
        return sum;
    }

    static List<JsonObject> services(JsonObject event) {
        List<JsonObject> found = new ArrayList<>();
        JsonElement list = event.get("event_services");
        if (list != null && list.isJsonArray()) {
            for (JsonElement service : list.getAsJsonArray()) {
                if (service.isJsonObject()) {
                    found.add(service.getAsJsonObject());
                }
            }
        }
        return found;
    }

    static String name(JsonObject service) {
        String name = ResourceRoutes.text(service, "name");
        return name == null ? OTHER_GROUP : name;
    }

    /** A money field as a number; absent, empty or not a number reads as zero. */
    static BigDecimal money(JsonObject record, String field) {
        String text = ResourceRoutes.text(record, field);
        if (text == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text.replace(" ", "").replace(',', '.'));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static int id(JsonObject record) {
        return record.get("id").getAsInt();
    }

    static boolean inGroups(JsonObject contact, List<Integer> groupIds) {
        if (groupIds.isEmpty()) {
            return true;
        }
        JsonElement groups = contact.get("contact_groups");
        if (groups != null && groups.isJsonArray()) {
            for (JsonElement group : groups.getAsJsonArray()) {
                if (group.isJsonObject() && group.getAsJsonObject().has("id") && groupIds.contains(group.getAsJsonObject().get("id").getAsInt())) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject group(JsonArray clients) {
        JsonObject group = new JsonObject();
        group.addProperty("total", clients.size());
        group.add("clients", clients);
        return group;
    }

    /** Integers of an array parameter such as employee_ids[]; a single value counts as one. */
    static List<Integer> ids(JsonElement value) {
        List<Integer> ids = new ArrayList<>();
        for (String text : texts(value)) {
            try {
                ids.add(Integer.parseInt(text));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return ids;
    }

    static List<String> texts(JsonElement value) {
        List<String> texts = new ArrayList<>();
        if (value == null || value.isJsonNull()) {
            return texts;
        }
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    texts.add(item.getAsString());
                }
            }
        } else if (value.isJsonPrimitive()) {
            texts.add(value.getAsString());
        }
        return texts;
    }
}
