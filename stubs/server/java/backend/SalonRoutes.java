/*
 * Backend stand-in (see BackendServer): the salon and its employees, the services catalogue
 * (master kinds and profession groups with their template services) and the service lists the
 * catalogue screens ask for.
 *
 * Employees are masters of their own (so their credentials can sign in), linked to the salon
 * owner by records in the owner's "/salon/employees" collection. An employee's master_kinds and
 * services_from_employer are kept as ids and expanded on every answer, from the catalogue and from
 * the owner's stored services.
 *
 * Registered before MasterRoutes and ResourceRoutes: on equally literal patterns the first
 * registration wins, so PUT /master (which also expands master_kind_ids), POST /master/services
 * (which stamps master_id) and the /master/employees routes here take precedence.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

final class SalonRoutes {
    /** The owner's links to its employees: {"employee_id": id}. */
    static final String LINKS = "/salon/employees";
    static final String SERVICES = "/master/services";

    /** Profession groups: id, parent id (0 for a top group), name, template service names. */
    static final Object[][] GROUPS = {
            {1, 0, "Ногтевой сервис", new String[0]},
            {11, 1, "Маникюр", new String[]{"Маникюр классический", "Маникюр аппаратный", "Покрытие гель-лаком"}},
            {12, 1, "Педикюр", new String[]{"Педикюр классический", "Педикюр аппаратный"}},
            // a group without templates or subgroups
            {13, 1, "Дизайн ногтей", new String[0]},
            {2, 0, "Парикмахерские услуги", new String[0]},
            {21, 2, "Стрижки", new String[]{"Женская стрижка", "Мужская стрижка", "Детская стрижка"}},
            {22, 2, "Окрашивание", new String[]{"Окрашивание в один тон", "Мелирование"}},
            {3, 0, "Брови и ресницы", new String[]{"Коррекция бровей", "Окрашивание бровей", "Наращивание ресниц"}},
            {4, 0, "Массаж", new String[]{"Классический массаж", "Массаж спины"}},
            {5, 0, "Косметология", new String[]{"Чистка лица", "Пилинг"}},
            {168, 0, "Другое", new String[0]},
    };

    /** Master kinds: id, name, id of the top profession group of its services. */
    static final Object[][] KINDS = {
            {1, "Мастер маникюра", 1},
            {2, "Парикмахер", 2},
            {3, "Бровист", 3},
            {4, "Массажист", 4},
            {5, "Косметолог", 5},
            {6, "Другое", 168},
    };

    /** Master fields an owner may set on an employee. */
    static final List<String> EMPLOYEE_FIELDS = Arrays.asList("first_name", "last_name", "name", "phone", "avatar",
            "master_kind_ids", "services_from_employer_ids");

    static void register(BackendServer server) {
        server.open("GET", "/master_kinds", call -> masterKinds());
        server.route("GET", "/master/services/groups", call -> groups());
        server.open("GET", "/common/services/groups", call -> groups());

        server.route("PUT", "/master", call -> {
            MasterRoutes.updateMaster(call);
            JsonObject master = call.store().master(call.masterId);
            if (master.has("master_kind_ids")) {
                master.add("master_kinds", kinds(master.get("master_kind_ids")));
            }
            return call.store().masterJson(call.masterId);
        });

        server.route("POST", SERVICES, call -> {
            JsonObject record = ResourceRoutes.record(call, Arrays.asList("service", "services"));
            record.addProperty("master_id", call.masterId);
            record.addProperty("currency_name", AccRoutes.currencyName(call, call.masterId));
            return call.store().insert(call.masterId, SERVICES, record);
        });
        server.route("GET", SERVICES + "/without_description", call -> services(call, "without_description"));
        server.route("GET", SERVICES + "/without_master_kind", call -> services(call, "without_master_kind"));
        server.route("GET", SERVICES + "/not_like_standard", call -> services(call, "not_like_standard"));

        server.route("GET", "/master/employees", call -> {
            List<JsonObject> employees = new ArrayList<>();
            for (int id : employeeIds(call)) {
                employees.add(employeeJson(call, id));
            }
            return ResourceRoutes.list(call, employees, "employees", ResourceRoutes.Shape.WRAPPED);
        });
        server.route("POST", "/master/employees", SalonRoutes::createEmployee);
        server.route("POST", "/master/employees/add_by_password", SalonRoutes::addByPassword);
        server.route("GET", "/master/employees/{id}", call -> employeeJson(call, employee(call)));
        server.route("PUT", "/master/employees/{id}", SalonRoutes::updateEmployee);
        server.route("PUT", "/master/employees/{id}/credentials", SalonRoutes::credentials);
        server.route("DELETE", "/master/employees/{id}", call -> {
            int id = employee(call);
            for (JsonObject link : call.store().list(call.masterId, LINKS)) {
                if (link.get("employee_id").getAsInt() == id) {
                    call.store().remove(call.masterId, LINKS, link.get("id").getAsInt());
                }
            }
            call.store().master(id).remove("host_master_id");
            return new JsonObject();
        });
    }

    // ---- catalogue ----

    static JsonArray masterKinds() {
        JsonArray kinds = new JsonArray();
        for (Object[] kind : KINDS) {
            kinds.add(kind((Integer) kind[0]));
        }
        return kinds;
    }

    /** A kind with the template services of its whole group tree, or null for an unknown id. */
    static JsonObject kind(int id) {
        for (Object[] kind : KINDS) {
            if ((Integer) kind[0] == id) {
                JsonObject json = new JsonObject();
                json.addProperty("id", id);
                json.addProperty("name", (String) kind[1]);
                json.addProperty("services_group_id", (Integer) kind[2]);
                JsonArray templates = new JsonArray();
                for (String name : templateNames((Integer) kind[2])) {
                    JsonObject template = new JsonObject();
                    template.addProperty("name", name);
                    templates.add(template);
                }
                json.add("template_services", templates);
                return json;
            }
        }
        return null;
    }

    /** The kinds of a list of kind ids (numbers or numeric strings); unknown ids are left out. */
    static JsonArray kinds(JsonElement ids) {
        JsonArray kinds = new JsonArray();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject kind = id.isJsonPrimitive() ? kind(id.getAsInt()) : null;
                if (kind != null) {
                    kinds.add(kind);
                }
            }
        }
        return kinds;
    }

    static JsonArray groups() {
        JsonArray groups = new JsonArray();
        for (Object[] group : GROUPS) {
            JsonObject json = new JsonObject();
            json.addProperty("id", (Integer) group[0]);
            json.addProperty("name", (String) group[2]);
            // 0 for a top group: the app reads the id as a number (parent_id <= 0 is a top group)
            json.addProperty("parent_id", (Integer) group[1]);
            JsonArray templates = new JsonArray();
            for (String name : (String[]) group[3]) {
                JsonObject template = new JsonObject();
                template.addProperty("name", name);
                templates.add(template);
            }
            json.add("templates", templates);
            groups.add(json);
        }
        return groups;
    }

    /** Template service names of a group and of all groups under it. */
    static List<String> templateNames(int groupId) {
        List<String> names = new ArrayList<>();
        for (Object[] group : GROUPS) {
            if ((Integer) group[0] == groupId) {
                names.addAll(Arrays.asList((String[]) group[3]));
            } else if ((Integer) group[1] == groupId) {
                names.addAll(templateNames((Integer) group[0]));
            }
        }
        return names;
    }

    /**
     * The master's services that lack a description, a group (and kind), or a name from the
     * catalogue's templates.
     */
    static JsonArray services(Call call, String filter) {
        Set<String> standard = new HashSet<>();
        for (Object[] group : GROUPS) {
            for (String name : (String[]) group[3]) {
                standard.add(name.toLowerCase());
            }
        }
        JsonArray result = new JsonArray();
        for (JsonObject service : call.store().list(call.masterId, SERVICES)) {
            String description = ResourceRoutes.text(service, "description");
            String name = ResourceRoutes.text(service, "name");
            boolean match;
            if (filter.equals("without_description")) {
                match = description == null || description.trim().isEmpty();
            } else if (filter.equals("without_master_kind")) {
                match = number(service, "group_id") <= 0 && number(service, "master_kind_id") <= 0;
            } else {
                match = name == null || !standard.contains(name.trim().toLowerCase());
            }
            if (match) {
                result.add(service);
            }
        }
        return result;
    }

    private static int number(JsonObject record, String name) {
        String text = ResourceRoutes.text(record, name);
        try {
            return text == null ? 0 : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- employees ----

    static List<Integer> employeeIds(Call call) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject link : call.store().list(call.masterId, LINKS)) {
            int id = link.get("employee_id").getAsInt();
            if (call.store().master(id) != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The id of the path's employee; 404 when it is not one of the owner's employees. */
    static int employee(Call call) {
        int id = call.intVar("id");
        if (!employeeIds(call).contains(id)) {
            throw new ApiError(404, "not_found", null, null);
        }
        return id;
    }

    /** The employee as the API shows it, with kinds and the owner's services expanded. */
    static JsonObject employeeJson(Call call, int id) {
        JsonObject json = call.store().masterJson(id);
        json.add("master_kinds", kinds(json.get("master_kind_ids")));
        JsonArray services = new JsonArray();
        JsonElement serviceIds = json.get("services_from_employer_ids");
        if (serviceIds != null && serviceIds.isJsonArray()) {
            for (JsonElement serviceId : serviceIds.getAsJsonArray()) {
                JsonObject service = serviceId.isJsonPrimitive()
                        ? call.store().find(call.masterId, SERVICES, serviceId.getAsInt()) : null;
                if (service != null) {
                    services.add(service);
                }
            }
        }
        json.add("services_from_employer", services);
        return json;
    }

    /** The employee fields of a request: {"master": {...}} (JSON or master[...] parts) or flat. */
    static JsonObject employeeFields(Call call) {
        JsonObject fields = call.params.has("master") && call.params.get("master").isJsonObject()
                ? call.params.getAsJsonObject("master") : call.params;
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (EMPLOYEE_FIELDS.contains(e.getKey())) {
                result.add(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    static void link(Call call, int employeeId) {
        JsonObject link = new JsonObject();
        link.addProperty("employee_id", employeeId);
        call.store().insert(call.masterId, LINKS, link);
        call.store().master(employeeId).addProperty("host_master_id", call.masterId);
        call.store().master(call.masterId).addProperty("is_employer", true);
    }

    /** Employees belong to the paid function "can_be_employer". */
    static void requireEmployer(Call call) {
        if (!call.store().isPaid(call.masterId)) {
            throw new ApiError(403, "paid_function", "can_be_employer", null);
        }
    }

    static JsonElement createEmployee(Call call) {
        requireEmployer(call);
        JsonObject fields = employeeFields(call);
        String first = ResourceRoutes.text(fields, "first_name");
        String last = ResourceRoutes.text(fields, "last_name");
        if ((first == null || first.trim().isEmpty()) && (last == null || last.trim().isEmpty())) {
            throw new ApiError(422, "invalid", "first_name", null);
        }
        JsonObject employee = call.store().createMaster(null, null);
        employee.addProperty("registration_status", "finished");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            employee.add(e.getKey(), e.getValue());
        }
        int id = employee.get("id").getAsInt();
        link(call, id);
        return employeeJson(call, id);
    }

    /** Adds an existing account, named by its e-mail (or phone) and password, to the salon. */
    static JsonElement addByPassword(Call call) {
        requireEmployer(call);
        JsonObject master = call.store().masterByLogin(call.string("email"));
        if (master == null || !call.store().checkPassword(master.get("id").getAsInt(), call.string("password"))) {
            throw new ApiError(422, "wrong_password", null, null);
        }
        int id = master.get("id").getAsInt();
        if (id == call.masterId) {
            throw new ApiError(422, "invalid", "email", null);
        }
        if (!employeeIds(call).contains(id)) {
            link(call, id);
        }
        return employeeJson(call, id);
    }

    static JsonElement updateEmployee(Call call) {
        int id = employee(call);
        JsonObject employee = call.store().master(id);
        for (Map.Entry<String, JsonElement> e : employeeFields(call).entrySet()) {
            employee.add(e.getKey(), e.getValue());
        }
        return employeeJson(call, id);
    }

    /** Sets the e-mail and password the employee signs in with. */
    static JsonElement credentials(Call call) {
        int id = employee(call);
        String email = ResourceRoutes.required(call, "email").trim();
        String password = ResourceRoutes.required(call, "new_password");
        if (!password.equals(call.string("new_password_confirmation"))) {
            throw new ApiError(422, "confirmation", null, null);
        }
        JsonObject other = call.store().masterByLogin(email);
        if (other != null && other.get("id").getAsInt() != id) {
            throw new ApiError(422, "taken", "email", null);
        }
        call.store().master(id).addProperty("email", email);
        call.store().setPassword(id, password);
        return employeeJson(call, id);
    }
}
