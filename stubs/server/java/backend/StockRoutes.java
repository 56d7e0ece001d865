/*
 * Backend stand-in (see BackendServer): the stock and expense answers computed from the stored
 * records. Stocks carry their categories, stock items carry the names of their stock, category and
 * brand; stock operations (income, write-off, sale, use in a session) store a movement and change
 * the item's quantity, and editing or removing a movement changes it back; an item's balances are
 * summed per day from its movements; the stock report sums the movements of a period; expenses
 * carry their category and photo. The plain collection CRUD of these paths is ResourceRoutes'
 * (these routes are registered first, so the ones here answer their paths).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.ResourceRoutes.Shape;

public final class StockRoutes {
    static final String STOCKS = "/master/stocks";
    static final String ITEMS = "/master/stock/items";
    static final String BRANDS = "/master/stock/item_brands";
    static final String MOVEMENTS = "/master/stock/movements";
    static final String EXPENSES = "/master/expenses";
    static final String EXPENSE_CATEGORIES = "/master/expense_categories";

    static final List<String> ITEM_WRAPPERS = Arrays.asList("items", "item", "stock_item");
    static final List<String> EXPENSE_WRAPPERS = Arrays.asList("expenses", "expense");

    static void register(BackendServer server) {
        // stocks with their categories when with_categories is "all" or "active"
        server.route("GET", STOCKS, call -> {
            JsonObject result = ResourceRoutes.list(call, call.store().list(call.masterId, STOCKS), "stocks", Shape.WRAPPED)
                    .getAsJsonObject();
            JsonArray stocks = new JsonArray();
            for (JsonElement stock : result.getAsJsonArray("stocks")) {
                stocks.add(stockJson(call, stock.getAsJsonObject()));
            }
            result.add("stocks", stocks);
            return result;
        });
        server.route("GET", STOCKS + "/{id}", call -> stockJson(call, ResourceRoutes.find(call, STOCKS)));

        // stock items with the names of their stock, category and brand
        server.route("GET", ITEMS, call -> {
            JsonObject result = ResourceRoutes.list(call, call.store().list(call.masterId, ITEMS), "stock_items", Shape.WRAPPED)
                    .getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement item : result.getAsJsonArray("stock_items")) {
                items.add(itemJson(call, item.getAsJsonObject()));
            }
            result.add("stock_items", items);
            return result;
        });
        server.route("GET", ITEMS + "/{id}", call -> itemJson(call, ResourceRoutes.find(call, ITEMS)));
        server.route("POST", ITEMS, call -> {
            JsonObject item = ResourceRoutes.record(call, ITEM_WRAPPERS);
            if (!item.has("quantity")) {
                item.addProperty("quantity", 0);
            }
            return itemJson(call, call.store().insert(call.masterId, ITEMS, item));
        });
        server.route("PUT", ITEMS + "/{id}", call -> {
            JsonObject item = ResourceRoutes.find(call, ITEMS);
            for (Map.Entry<String, JsonElement> e : ResourceRoutes.record(call, ITEM_WRAPPERS).entrySet()) {
                item.add(e.getKey(), e.getValue());
            }
            item.addProperty("updated_at", Store.now());
            return itemJson(call, item);
        });

        // stock operations
        operation(server, "income", "income");
        operation(server, "outcome", "outcome");
        operation(server, "outcome_sell", "outcome_sell");
        operation(server, "outcome_calendar_event", "outcome");
        server.route("PUT", MOVEMENTS + "/{id}", StockRoutes::updateMovement);
        server.route("DELETE", MOVEMENTS + "/{id}", call -> {
            JsonObject movement = ResourceRoutes.find(call, MOVEMENTS);
            JsonObject item = call.store().find(call.masterId, ITEMS, intField(movement, "stock_item_id"));
            if (item != null) {
                addQuantity(item, -signed(movement));
            }
            return call.store().remove(call.masterId, MOVEMENTS, movement.get("id").getAsInt());
        });

        server.route("GET", ITEMS + "/{item_id}/balances", StockRoutes::balances);
        server.route("GET", "/master/reports/stock_items", StockRoutes::report);

        // expenses with their category and photo
        server.route("GET", EXPENSES, call -> {
            JsonArray expenses = new JsonArray();
            for (JsonElement e : ResourceRoutes.list(call, call.store().list(call.masterId, EXPENSES), "expenses", Shape.ARRAY)
                    .getAsJsonArray()) {
                expenses.add(expenseJson(call, e.getAsJsonObject()));
            }
            return expenses;
        });
        server.route("GET", EXPENSES + "/{id}", call -> expenseJson(call, ResourceRoutes.find(call, EXPENSES)));
        server.route("POST", EXPENSES, call -> {
            JsonObject expense = new JsonObject();
            writeExpense(expense, ResourceRoutes.record(call, EXPENSE_WRAPPERS));
            return expenseJson(call, call.store().insert(call.masterId, EXPENSES, expense));
        });
        server.route("PUT", EXPENSES + "/{id}", call -> {
            JsonObject expense = ResourceRoutes.find(call, EXPENSES);
            writeExpense(expense, ResourceRoutes.record(call, EXPENSE_WRAPPERS));
            expense.addProperty("updated_at", Store.now());
            return expenseJson(call, expense);
        });
    }

    // ---- stocks and items ----

    static JsonObject stockJson(Call call, JsonObject stock) {
        JsonObject json = stock.deepCopy();
        String which = call.string("with_categories");
        if (which != null) {
            JsonArray categories = new JsonArray();
            for (JsonObject category : call.store().list(call.masterId, categoriesPath(stock.get("id").getAsInt()))) {
                if (!"active".equals(which) || !category.has("active") || category.get("active").getAsBoolean()) {
                    categories.add(category);
                }
            }
            json.add("stock_item_categories", categories);
        }
        return json;
    }

    static String categoriesPath(int stockId) {
        return STOCKS + "/" + stockId + "/item_categories";
    }

    static JsonObject itemJson(Call call, JsonObject item) {
        JsonObject json = item.deepCopy();
        int stockId = intField(item, "stock_id");
        json.add("stock_name", name(call.store().find(call.masterId, STOCKS, stockId)));
        json.add("stock_item_category_name",
                name(call.store().find(call.masterId, categoriesPath(stockId), intField(item, "stock_item_category_id"))));
        json.add("stock_item_brand_name", name(call.store().find(call.masterId, BRANDS, intField(item, "stock_item_brand_id"))));
        return json;
    }

    static JsonElement name(JsonObject record) {
        return record == null || !record.has("name") ? JsonNull.INSTANCE : record.get("name");
    }

    // ---- movements ----

    /** POST /master/stock/items/{id}/<path>: stores a movement of the given type and moves the quantity. */
    static void operation(BackendServer server, String path, String type) {
        server.route("POST", ITEMS + "/{id}/" + path, call -> {
            JsonObject item = ResourceRoutes.find(call, ITEMS);
            int quantity = Integer.parseInt(ResourceRoutes.required(call, "quantity"));
            JsonObject movement = new JsonObject();
            movement.add("stock_item_id", item.get("id"));
            movement.add("stock_item_name", item.get("name"));
            movement.addProperty("stock_id", intField(item, "stock_id"));
            movement.addProperty("stock_item_category_id", intField(item, "stock_item_category_id"));
            movement.addProperty("stock_item_brand_id", intField(item, "stock_item_brand_id"));
            movement.addProperty("operation_type", type);
            movement.addProperty("quantity", quantity);
            movement.add("total_price", call.string("total_price") != null ? call.params.get("total_price")
                    : BackendServer.typed(unitPrice(item).multiply(BigDecimal.valueOf(quantity)).toBigInteger().toString()));
            movement.add("description", call.params.has("description") ? call.params.get("description") : JsonNull.INSTANCE);
            movement.addProperty("calendar_event_id", call.string("calendar_event_id") != null
                    ? Integer.parseInt(call.string("calendar_event_id")) : 0);
            movement.addProperty("customer_id", call.string("customer_id") != null ? Integer.parseInt(call.string("customer_id")) : 0);
            String datetime = call.string("datetime") != null ? call.string("datetime") : Store.now();
            movement.addProperty("datetime", datetime);
            movement.addProperty("date", datetime.substring(0, Math.min(10, datetime.length())));
            call.store().insert(call.masterId, MOVEMENTS, movement);
            addQuantity(item, signed(movement));
            item.addProperty("updated_at", Store.now());
            JsonObject result = new JsonObject();
            result.add("stock_item", itemJson(call, item));
            result.add("stock_movement", movement);
            return result;
        });
    }

    static JsonElement updateMovement(Call call) {
        JsonObject movement = ResourceRoutes.find(call, MOVEMENTS);
        JsonObject item = call.store().find(call.masterId, ITEMS, intField(movement, "stock_item_id"));
        int before = signed(movement);
        if (call.string("quantity") != null) {
            movement.addProperty("quantity", Integer.parseInt(call.string("quantity")));
        }
        if (call.string("total_price") != null) {
            movement.add("total_price", call.params.get("total_price"));
        }
        if (call.params.has("description")) {
            movement.add("description", call.params.get("description"));
        }
        if (call.string("datetime") != null) {
            String datetime = call.string("datetime");
            movement.addProperty("datetime", datetime);
            movement.addProperty("date", datetime.substring(0, Math.min(10, datetime.length())));
        }
        movement.addProperty("updated_at", Store.now());
        if (item != null) {
            addQuantity(item, signed(movement) - before);
        }
        return movement;
    }

    /** The change a movement makes to its item's quantity: income adds, the others take away. */
    static int signed(JsonObject movement) {
        int quantity = intField(movement, "quantity");
        return "income".equals(ResourceRoutes.text(movement, "operation_type")) ? quantity : -quantity;
    }

    static void addQuantity(JsonObject item, int delta) {
        item.addProperty("quantity", intField(item, "quantity") + delta);
    }

    /** The item's price per unit; the app keeps it, like movement totals, in minor units. 0 when it has none. */
    static BigDecimal unitPrice(JsonObject item) {
        String price = ResourceRoutes.text(item, "price");
        try {
            return price == null ? BigDecimal.ZERO : new BigDecimal(price.replace(',', '.'));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static List<JsonObject> movementsOf(Call call, int itemId) {
        List<JsonObject> movements = new ArrayList<>();
        for (JsonObject movement : call.store().list(call.masterId, MOVEMENTS)) {
            if (intField(movement, "stock_item_id") == itemId) {
                movements.add(movement);
            }
        }
        movements.sort(Comparator.comparing((JsonObject m) -> ResourceRoutes.text(m, "datetime"))
                .thenComparing(m -> m.get("id").getAsInt()));
        return movements;
    }

    /**
     * One balance per day with movements, newest first: the quantity before and after the day, what
     * came in (debit) and went out (credit) with their totals and counts, and with_movements the
     * day's movements. The quantity before the first movement is the item's quantity less all its
     * movements.
     */
    static JsonElement balances(Call call) {
        int itemId = call.intVar("item_id");
        JsonObject item = call.store().find(call.masterId, ITEMS, itemId);
        if (item == null) {
            throw new ApiError(404, "not_found", null, null);
        }
        List<JsonObject> movements = movementsOf(call, itemId);
        int quantity = intField(item, "quantity");
        for (JsonObject movement : movements) {
            quantity -= signed(movement);
        }
        TreeMap<String, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject movement : movements) {
            days.computeIfAbsent(ResourceRoutes.text(movement, "date"), d -> new ArrayList<>()).add(movement);
        }
        boolean withMovements = "true".equals(call.string("with_movements"));
        List<JsonObject> balances = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
            int debit = 0, credit = 0, debitCount = 0, creditCount = 0;
            long debitPrice = 0, creditPrice = 0;
            JsonArray dayMovements = new JsonArray();
            for (JsonObject movement : day.getValue()) {
                long price = longField(movement, "total_price");
                if (signed(movement) > 0) {
                    debit += intField(movement, "quantity");
                    debitPrice += price;
                    debitCount++;
                } else {
                    credit += intField(movement, "quantity");
                    creditPrice += price;
                    creditCount++;
                }
                dayMovements.add(movement);
            }
            JsonObject balance = new JsonObject();
            balance.addProperty("id", Integer.parseInt(day.getKey().replace("-", "")));
            balance.addProperty("stock_item_id", itemId);
            balance.addProperty("date", day.getKey());
            balance.addProperty("quantity_before", quantity);
            balance.addProperty("debit_quantity", debit);
            balance.addProperty("credit_quantity", credit);
            quantity += debit - credit;
            balance.addProperty("quantity_after", quantity);
            balance.addProperty("debit_total_price", debitPrice);
            balance.addProperty("credit_total_price", creditPrice);
            balance.addProperty("debit_movements_count", debitCount);
            balance.addProperty("credit_movements_count", creditCount);
            balance.addProperty("movements_count", debitCount + creditCount);
            balance.addProperty("total_movements_count", movements.size());
            if (withMovements) {
                balance.add("stock_movements", dayMovements);
            }
            balances.add(0, balance);
        }
        return ResourceRoutes.list(call, balances, "stock_balances", Shape.WRAPPED);
    }

    /**
     * The stock report of a period: per item and in total, the quantity, count and total price of
     * its income, write-offs, sales and session use. The id lists (stock_ids[], stock_item_ids[],
     * stock_item_brand_ids[], stock_item_category_ids[]) and operation_types narrow it.
     */
    static JsonElement report(Call call) {
        String from = call.string("from");
        String to = call.string("to");
        Map<Integer, JsonObject> items = new LinkedHashMap<>();
        for (JsonObject item : call.store().list(call.masterId, ITEMS)) {
            if (listed(call, "stock_ids", item, "stock_id") && listed(call, "stock_item_ids", item, "id")
                    && listed(call, "stock_item_brand_ids", item, "stock_item_brand_id")
                    && listed(call, "stock_item_category_ids", item, "stock_item_category_id")) {
                items.put(item.get("id").getAsInt(), item);
            }
        }
        Set<String> types = new HashSet<>();
        JsonElement wanted = call.params.get("operation_types");
        if (wanted != null && wanted.isJsonArray()) {
            wanted.getAsJsonArray().forEach(t -> types.add(t.getAsString()));
        } else if (wanted != null && wanted.isJsonPrimitive()) {
            types.add(wanted.getAsString());
        }
        Map<Integer, JsonObject> perItem = new LinkedHashMap<>();
        JsonObject summary = new JsonObject();
        for (JsonObject movement : call.store().list(call.masterId, MOVEMENTS)) {
            JsonObject item = items.get(intField(movement, "stock_item_id"));
            String type = ResourceRoutes.text(movement, "operation_type");
            if (item == null || !ResourceRoutes.inRange(ResourceRoutes.text(movement, "date"), from, to)
                    || !types.isEmpty() && !types.contains(type)) {
                continue;
            }
            String bucket = "outcome".equals(type) && intField(movement, "calendar_event_id") != 0 ? "outcome_calendar_event" : type;
            JsonObject row = perItem.computeIfAbsent(item.get("id").getAsInt(), id -> {
                JsonObject r = new JsonObject();
                r.addProperty("id", id);
                r.add("name", item.get("name"));
                r.add("stock_movements", new JsonObject());
                return r;
            });
            add(row.getAsJsonObject("stock_movements"), bucket, movement);
            add(summary, bucket, movement);
        }
        JsonArray stockItems = new JsonArray();
        perItem.values().forEach(stockItems::add);
        JsonObject summaryRow = new JsonObject();
        summaryRow.add("stock_movements", summary);
        JsonObject stats = new JsonObject();
        stats.add("stock_items", stockItems);
        stats.add("summary", summaryRow);
        JsonObject report = new JsonObject();
        report.addProperty("created_at", Store.now());
        report.addProperty("name", "stock_items");
        report.addProperty("type", "stock_items");
        report.add("stats", stats);
        JsonObject params = new JsonObject();
        params.addProperty("from", from);
        params.addProperty("to", to);
        JsonObject result = new JsonObject();
        result.add("report", report);
        result.add("report_params", params);
        return result;
    }

    /** True when the request has no such id list or the record's field is in it. */
    static boolean listed(Call call, String param, JsonObject record, String field) {
        JsonElement ids = call.params.get(param);
        if (ids == null || ids.isJsonNull()) {
            return true;
        }
        String value = String.valueOf(intField(record, field));
        if (ids.isJsonPrimitive()) {
            return ids.getAsString().equals(value);
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (id.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static void add(JsonObject movements, String bucket, JsonObject movement) {
        JsonObject sum = movements.has(bucket) ? movements.getAsJsonObject(bucket) : new JsonObject();
        sum.addProperty("quantity", longField(sum, "quantity") + intField(movement, "quantity"));
        sum.addProperty("count", longField(sum, "count") + 1);
        sum.addProperty("total_price", longField(sum, "total_price") + longField(movement, "total_price"));
        movements.add(bucket, sum);
    }

    // ---- expenses ----

    /** Copies the written fields of an expense; remove_photo drops its photo. */
    static void writeExpense(JsonObject expense, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!e.getKey().equals("remove_photo")) {
                expense.add(e.getKey(), e.getValue());
            }
        }
        JsonElement remove = fields.get("remove_photo");
        if (remove != null && remove.isJsonPrimitive() && remove.getAsBoolean() && !fields.has("photo")) {
            expense.remove("photo");
        }
    }

    static JsonObject expenseJson(Call call, JsonObject expense) {
        JsonObject json = expense.deepCopy();
        json.remove("photo");
        JsonObject category = call.store().find(call.masterId, EXPENSE_CATEGORIES, intField(expense, "expense_category_id"));
        json.add("expense_category", category == null ? JsonNull.INSTANCE : category);
        String photo = ResourceRoutes.text(expense, "photo");
        if (photo != null && !photo.isEmpty()) {
            JsonObject versions = new JsonObject();
            versions.addProperty("original", photo);
            versions.addProperty("m", photo);
            versions.addProperty("s", photo);
            json.add("photo_versions", versions);
        } else {
            json.add("photo_versions", JsonNull.INSTANCE);
        }
        return json;
    }

    // ---- fields ----

    static int intField(JsonObject record, String name) {
        String text = ResourceRoutes.text(record, name);
        try {
            return text == null || text.isEmpty() ? 0 : new BigDecimal(text).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long longField(JsonObject record, String name) {
        String text = ResourceRoutes.text(record, name);
        try {
            return text == null || text.isEmpty() ? 0 : new BigDecimal(text).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private StockRoutes() {
    }
}
