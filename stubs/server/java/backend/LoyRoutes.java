/*
 * Backend stand-in (see BackendServer): loyalty area — discounts with their cover photo and
 * active state, the catalogue (marketplace) placement of the master, partner offers' promo codes and
 * read marks. Plain CRUD (loyalty steps, partner offer lists) stays with ResourceRoutes; these
 * routes are registered before it, so they win a tie on a pattern.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public final class LoyRoutes {
    static final String DISCOUNTS = "/master/services/discounts";
    static final String OFFERS = "/master/partner_offers";

    private LoyRoutes() {
    }

    static void register(BackendServer server) {
        server.route("GET", DISCOUNTS, call -> {
            JsonArray list = new JsonArray();
            for (JsonObject discount : call.store().list(call.masterId, DISCOUNTS)) {
                list.add(withActiveState(discount));
            }
            return list;
        });
        server.route("POST", DISCOUNTS, call -> {
            JsonObject fields = discountFields(call);
            if (ResourceRoutes.text(fields, "service_id") == null) {
                throw new ApiError(422, "invalid", "service_id", null);
            }
            if (call.store().find(call.masterId, "/master/services", fields.get("service_id").getAsInt()) == null) {
                throw new ApiError(422, "invalid", "service_id", null);
            }
            if (ResourceRoutes.text(fields, "price") == null) {
                throw new ApiError(422, "invalid", "price", null);
            }
            fields.addProperty("master_id", call.masterId);
            return withActiveState(call.store().insert(call.masterId, DISCOUNTS, fields));
        });
        server.route("PUT", DISCOUNTS + "/{id}", call -> {
            JsonObject discount = ResourceRoutes.find(call, DISCOUNTS);
            JsonObject fields = discountFields(call);
            // The service of a discount is fixed once it is created.
            fields.remove("service_id");
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                discount.add(e.getKey(), e.getValue());
            }
            discount.addProperty("updated_at", Store.now());
            return withActiveState(discount);
        });

        server.route("GET", "/master/marketplace/status", call -> status(call));
        server.route("POST", "/master/marketplace/request_for_placement", LoyRoutes::requestPlacement);
        server.route("POST", "/master/marketplace/hide", call -> {
            JsonObject master = call.store().master(call.masterId);
            String status = marketplaceStatus(master);
            if (!status.equals("approved")) {
                throw new ApiError(422, "invalid", "marketplace_status", null);
            }
            master.addProperty("marketplace_status", "hidden");
            return status(call);
        });
        server.route("POST", "/master/marketplace/unhide", call -> {
            JsonObject master = call.store().master(call.masterId);
            if (!marketplaceStatus(master).equals("hidden")) {
                throw new ApiError(422, "invalid", "marketplace_status", null);
            }
            // Only an approved profile can be hidden, so unhiding publishes it again.
            master.addProperty("marketplace_status", "approved");
            return status(call);
        });

        server.route("POST", OFFERS + "/{id}/read", call -> {
            JsonObject offer = ResourceRoutes.find(call, OFFERS);
            offer.addProperty("is_read", true);
            return new JsonPrimitive("ok");
        });
        server.route("POST", OFFERS + "/{id}/get_promocode", LoyRoutes::promocode);
    }

    /** A discount's fields from discount[...] parts; the uploaded photo becomes its versions. */
    static JsonObject discountFields(Call call) {
        JsonObject fields = ResourceRoutes.record(call, Arrays.asList("discount"));
        String photo = ResourceRoutes.text(fields, "photo");
        fields.remove("photo");
        if (photo != null) {
            JsonObject versions = new JsonObject();
            versions.addProperty("original", photo);
            versions.addProperty("rct", photo);
            versions.addProperty("sqr", photo);
            fields.add("photo_versions", versions);
        } else if (fields.has("remove_photo") && fields.get("remove_photo").getAsBoolean()) {
            fields.add("photo_versions", JsonNull.INSTANCE);
        }
        fields.remove("remove_photo");
        return fields;
    }

    /** Active while its period has not ended, or while one of its slot days is today or later. */
    static JsonObject withActiveState(JsonObject discount) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean active = false;
        String ends = ResourceRoutes.text(discount, "ends_at");
        if (ends != null) {
            active = ends.substring(0, Math.min(10, ends.length())).compareTo(today) >= 0;
        }
        JsonElement slots = discount.get("act_slots");
        if (slots != null && slots.isJsonObject()) {
            for (String day : slots.getAsJsonObject().keySet()) {
                active |= day.substring(0, Math.min(10, day.length())).compareTo(today) >= 0;
            }
        }
        discount.addProperty("is_active", active);
        return discount;
    }

    static String marketplaceStatus(JsonObject master) {
        String status = ResourceRoutes.text(master, "marketplace_status");
        return status == null ? "out" : status;
    }

    /** The master's placement state with the recommendations computed from the profile. */
    static JsonObject status(Call call) {
        JsonObject result = new JsonObject();
        JsonObject master = call.store().master(call.masterId);
        result.addProperty("marketplace_status", marketplaceStatus(master));
        result.add("comment_to_marketplace_status", master.has("comment_to_marketplace_status")
                ? master.get("comment_to_marketplace_status") : JsonNull.INSTANCE);
        result.add("marketplace_recommendations", recommendations(call));
        return result;
    }

    /** What would make the profile better in the catalogue; none of it blocks the placement. */
    static JsonObject recommendations(Call call) {
        JsonObject found = new JsonObject();
        if (ProfRoutes.services(call, "not_like_standard").getAsJsonArray().size() > 0) {
            found.addProperty("standardize_service_name", "Назовите услуги так, как их ищут клиенты");
        }
        if (ProfRoutes.services(call, "without_master_kind").getAsJsonArray().size() > 0) {
            found.addProperty("master_kind_for_service_presence", "Укажите специализацию каждой услуги");
        }
        if (ProfRoutes.services(call, "without_description").getAsJsonArray().size() > 0) {
            found.addProperty("service_description_presence", "Добавьте описания услуг");
        }
        if (call.store().list(call.masterId, "/master/galleries").size() < 10) {
            found.addProperty("at_least_10_photo", "Добавьте в портфолио не меньше 10 фото");
        }
        if (call.store().list(call.masterId, "/master/reviews").isEmpty()) {
            found.addProperty("event_review_presence", "Попросите клиентов оставить отзывы");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean future = false;
        for (JsonObject event : call.store().list(call.masterId, "/master/events")) {
            String start = ResourceRoutes.text(event, "start_at") != null ? ResourceRoutes.text(event, "start_at")
                    : ResourceRoutes.text(event, "datetime");
            future |= start != null && start.compareTo(today) >= 0;
        }
        if (!future) {
            found.addProperty("fill_in_calendar", "Заполните календарь записями");
        }
        return found;
    }

    /** What keeps the profile out of the catalogue, by the key the app opens the fix for. */
    static Map<String, String> placementErrors(Call call) {
        JsonObject master = call.store().master(call.masterId);
        Map<String, String> errors = new LinkedHashMap<>();
        if (empty(master, "avatar")) {
            errors.put("avatar_presence", "Добавьте фото профиля");
        }
        if (empty(master, "cover_photo")) {
            errors.put("cover_photo_presence", "Добавьте обложку профиля");
        }
        if (call.store().list(call.masterId, "/master/galleries").size() < 3) {
            errors.put("at_least_3_photo", "Добавьте в портфолио не меньше 3 фото");
        }
        if (empty(master, "address")) {
            errors.put("address_presence", "Укажите адрес");
        }
        if (empty(master, "place")) {
            errors.put("place_presence", "Укажите, где вы принимаете клиентов");
        }
        if (empty(master, "master_kinds")) {
            errors.put("master_kinds_presence", "Укажите специализацию");
        }
        if (empty(master, "about")) {
            errors.put("about_info_presence", "Расскажите о себе");
        }
        boolean priced = false;
        for (JsonObject service : call.store().list(call.masterId, "/master/services")) {
            String price = ResourceRoutes.text(service, "price");
            priced |= price != null && Double.parseDouble(price) > 0;
        }
        if (!priced) {
            errors.put("service_prices_presence", "Укажите цены услуг");
        }
        if (call.store().list(call.masterId, "/master/events").size() < 5) {
            errors.put("at_least_5_events", "Ведите записи в календаре: нужно не меньше 5");
        }
        if (!master.has("is_web_ordering") || !master.get("is_web_ordering").getAsBoolean()) {
            errors.put("enable_web_ordering", "Включите онлайн-запись");
        }
        return errors;
    }

    static boolean empty(JsonObject master, String field) {
        JsonElement value = master.get(field);
        return value == null || value.isJsonNull() || value.isJsonPrimitive() && value.getAsString().trim().isEmpty()
                || value.isJsonArray() && value.getAsJsonArray().size() == 0;
    }

    /**
     * A profile that is out of the catalogue or was rejected asks to be placed: with nothing missing
     * it goes to review, otherwise 422 lists what is missing (marketplace_errors) with the
     * recommendations. A referral promo code sent with the request is kept on the master.
     */
    static JsonElement requestPlacement(Call call) {
        JsonObject master = call.store().master(call.masterId);
        String status = marketplaceStatus(master);
        List<String> statusErrors = new ArrayList<>();
        if (!status.equals("out") && !status.equals("rejected")) {
            statusErrors.add("Заявка уже отправлена");
        }
        Map<String, String> missing = placementErrors(call);
        if (!statusErrors.isEmpty() || !missing.isEmpty()) {
            ApiError error = new ApiError(422, "invalid", "marketplace_status", null);
            error.details.addProperty("marketplace_status", status);
            if (!missing.isEmpty()) {
                JsonObject errors = new JsonObject();
                missing.forEach(errors::addProperty);
                error.details.add("marketplace_errors", errors);
            }
            error.details.add("marketplace_recommendations", recommendations(call));
            JsonObject fields = new JsonObject();
            fields.add("marketplace_status", strings(statusErrors));
            fields.add("referral_promocode", JsonNull.INSTANCE);
            error.details.add("errors", fields);
            throw error;
        }
        String promocode = call.string("referral_promocode");
        if (promocode != null && !promocode.trim().isEmpty()) {
            master.addProperty("referral_promocode", promocode.trim());
        }
        master.addProperty("marketplace_status", "in_review");
        master.add("comment_to_marketplace_status", JsonNull.INSTANCE);
        return status(call);
    }

    static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    /**
     * The promo code of an offer: its own code, or for an offer that keeps codes on the server
     * (use_storage) the next unused one of its "promocodes", given once per master and kept.
     */
    static JsonElement promocode(Call call) {
        JsonObject offer = ResourceRoutes.find(call, OFFERS);
        String code = ResourceRoutes.text(offer, "promocode");
        if (code == null && offer.has("use_storage") && offer.get("use_storage").getAsBoolean()) {
            JsonElement stock = offer.get("promocodes");
            if (stock == null || !stock.isJsonArray() || stock.getAsJsonArray().size() == 0) {
                throw new ApiError(422, "invalid", "promocode", "Промокоды закончились");
            }
            code = stock.getAsJsonArray().remove(0).getAsString();
            offer.addProperty("promocode", code);
        }
        if (code == null) {
            throw new ApiError(422, "invalid", "promocode", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("promocode", code);
        return result;
    }
}
