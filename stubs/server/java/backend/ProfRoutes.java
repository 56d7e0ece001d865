/*
 * Backend stand-in (see BackendServer): the master profile area. A master read by id, the
 * portfolio gallery and uploaded images, the password change, the place directory the address
 * screens search, reviews of sessions and their totals on the master, the vaccination
 * certificates' review request, and the service lists the catalogue recommendations open.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

final class ProfRoutes {
    /** The place directory: id, name, region, country, has metro, time zone, latitude, longitude. */
    static final Object[][] PLACES = {
            {1, "Москва", "Москва", "RU", true, "Europe/Moscow", 55.7558f, 37.6173f},
            {2, "Санкт-Петербург", "Санкт-Петербург", "RU", true, "Europe/Moscow", 59.9343f, 30.3351f},
            {3, "Новосибирск", "Новосибирская область", "RU", true, "Asia/Novosibirsk", 55.0084f, 82.9357f},
            {4, "Екатеринбург", "Свердловская область", "RU", true, "Asia/Yekaterinburg", 56.8389f, 60.6057f},
            {5, "Казань", "Республика Татарстан", "RU", true, "Europe/Moscow", 55.7961f, 49.1064f},
            {6, "Нижний Новгород", "Нижегородская область", "RU", true, "Europe/Moscow", 56.2965f, 43.9361f},
            {7, "Самара", "Самарская область", "RU", true, "Europe/Samara", 53.1959f, 50.1002f},
            {8, "Краснодар", "Краснодарский край", "RU", false, "Europe/Moscow", 45.0355f, 38.9753f},
            {9, "Красноярск", "Красноярский край", "RU", false, "Asia/Krasnoyarsk", 56.0153f, 92.8932f},
            {10, "Воронеж", "Воронежская область", "RU", false, "Europe/Moscow", 51.6720f, 39.1843f},
            {11, "Подольск", "Московская область", "RU", false, "Europe/Moscow", 55.4312f, 37.5446f},
            {12, "Минск", "Минск", "BY", true, "Europe/Minsk", 53.9006f, 27.5590f},
            {13, "Алматы", "Алматы", "KZ", true, "Asia/Almaty", 43.2220f, 76.8512f},
    };

    /** A review at or above this rating counts as a satisfied client. */
    static final int SATISFIED_RATING = 4;

    static void register(BackendServer server) {
        server.route("GET", "/master/{id}", ProfRoutes::masterById);

        // Portfolio: the master's gallery photos, and images uploaded for other records.
        server.route("GET", "/master/{id}/galleries", call -> {
            if (call.intVar("id") != call.masterId) {
                throw new ApiError(404, "not_found", null, null);
            }
            return array(call.store().list(call.masterId, "/master/galleries"));
        });
        server.route("GET", "/master/galleries", call -> array(call.store().list(call.masterId, "/master/galleries")));
        server.route("POST", "/master/galleries", call -> {
            JsonObject photo = photo(call, "gallery");
            photo.addProperty("master_id", call.masterId);
            return call.store().insert(call.masterId, "/master/galleries", photo);
        });
        server.route("DELETE", "/master/galleries/{id}", call -> {
            ResourceRoutes.find(call, "/master/galleries");
            return call.store().remove(call.masterId, "/master/galleries", call.intVar("id"));
        });
        server.route("POST", "/images", call -> call.store().insert(call.masterId, "/images", photo(call, "image")));

        server.route("POST", "/master/change_password", ProfRoutes::changePassword);

        server.open("GET", "/common/places", ProfRoutes::places);
        server.route("GET", "/master/places", ProfRoutes::places);
        server.route("GET", "/customer/places", ProfRoutes::places);

        // Reviews of sessions: kept with the master's reviews, linked to the session's client.
        server.route("POST", "/customer/reviews", ProfRoutes::postReview);
        server.route("PUT", "/customer/reviews/{id}", call -> {
            JsonObject review = ResourceRoutes.find(call, "/master/reviews");
            JsonObject fields = ResourceRoutes.record(call, Arrays.asList("review"));
            if (fields.has("body")) {
                review.add("body", fields.get("body"));
            }
            if (fields.has("rating")) {
                review.addProperty("rating", rating(fields));
            }
            review.addProperty("updated_at", Store.now());
            return review;
        });
        server.route("GET", "/master/events/{id}/reviews", ProfRoutes::eventReviews);
        server.route("GET", "/customer/events/{id}/reviews", ProfRoutes::eventReviews);

        server.route("POST", "/master/vaccination_certificates/{id}/send_to_review",
                call -> sendToReview(call, "/master/vaccination_certificates"));
        server.route("POST", "/master/employees/{employee_id}/vaccination_certificates/{id}/send_to_review",
                call -> sendToReview(call, "/master/employees/{employee_id}/vaccination_certificates"));

        server.route("GET", "/master/services/without_description", call -> services(call, "without_description"));
        server.route("GET", "/master/services/without_master_kind", call -> services(call, "without_master_kind"));
        server.route("GET", "/master/services/not_like_standard", call -> services(call, "not_like_standard"));
    }

    /** The signed-in master, or one of the master's employees. */
    static JsonElement masterById(Call call) {
        int id = call.intVar("id");
        if (id == call.masterId) {
            return call.store().masterJson(id);
        }
        JsonObject employee = call.store().find(call.masterId, "/master/employees", id);
        if (employee == null) {
            throw new ApiError(404, "not_found", null, null);
        }
        return employee;
    }

    /** A photo record from an upload named wrapper[photo]: the file's URL in every version. */
    static JsonObject photo(Call call, String wrapper) {
        JsonObject photo = ResourceRoutes.record(call, Arrays.asList(wrapper));
        String url = ResourceRoutes.text(photo, "photo");
        if (url == null) {
            throw new ApiError(422, "invalid", "photo", null);
        }
        JsonObject versions = new JsonObject();
        versions.addProperty("original", url);
        versions.addProperty("m", url);
        versions.addProperty("s", url);
        photo.add("photo_versions", versions);
        return photo;
    }

    /** Checks the old password, sets the new one and replaces the session with a new key. */
    static JsonElement changePassword(Call call) {
        String oldPassword = call.string("old_password");
        String newPassword = call.string("new_password");
        if (!call.store().checkPassword(call.masterId, oldPassword)) {
            throw new ApiError(422, "wrong_password", "old_password", null);
        }
        if (newPassword == null || newPassword.isEmpty()) {
            throw new ApiError(422, "invalid", "new_password", null);
        }
        String confirmation = call.string("new_password_confirmation");
        if (confirmation != null && !confirmation.equals(newPassword)) {
            throw new ApiError(422, "confirmation", "new_password_confirmation", null);
        }
        call.store().setPassword(call.masterId, newPassword);
        call.store().endSession(call.string("session_key"));
        JsonObject result = new JsonObject();
        result.addProperty("session_key", call.store().newSession(call.masterId));
        return result;
    }

    /** Places whose name contains the search text (any case), by name; all of them without one. */
    static JsonElement places(Call call) {
        String search = call.string("search");
        String wanted = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (Object[] p : PLACES) {
            if (((String) p[1]).toLowerCase(Locale.ROOT).contains(wanted)) {
                JsonObject place = new JsonObject();
                place.addProperty("id", (Integer) p[0]);
                place.addProperty("name", (String) p[1]);
                place.addProperty("kind", "city");
                place.addProperty("region_name", (String) p[2]);
                place.addProperty("country_code", (String) p[3]);
                place.addProperty("has_metro", (Boolean) p[4]);
                place.addProperty("timezone", (String) p[5]);
                place.addProperty("lat", (Float) p[6]);
                place.addProperty("lon", (Float) p[7]);
                found.add(place);
            }
        }
        found.sort((a, b) -> ResourceRoutes.text(a, "name").compareTo(ResourceRoutes.text(b, "name")));
        return array(found);
    }

    /** A review of one of the master's sessions; the session's client becomes the review's customer. */
    static JsonElement postReview(Call call) {
        JsonObject fields = ResourceRoutes.record(call, Arrays.asList("review"));
        String eventId = ResourceRoutes.text(fields, "event_id");
        if (eventId == null) {
            throw new ApiError(422, "invalid", "event_id", null);
        }
        JsonObject event;
        try {
            event = call.store().find(call.masterId, "/master/events", Integer.parseInt(eventId));
        } catch (NumberFormatException e) {
            event = null;
        }
        if (event == null) {
            throw new ApiError(404, "not_found", "event_id", null);
        }
        JsonObject review = new JsonObject();
        review.addProperty("event_id", event.get("id").getAsInt());
        review.addProperty("master_id", call.masterId);
        review.addProperty("rating", rating(fields));
        review.add("body", fields.has("body") ? fields.get("body") : null);
        JsonObject customer = customerOf(call, event);
        if (customer != null) {
            review.add("customer", customer);
        }
        return call.store().insert(call.masterId, "/master/reviews", review);
    }

    /** A rating from 1 to 5. */
    static int rating(JsonObject fields) {
        String rating = ResourceRoutes.text(fields, "rating");
        if (rating == null || !rating.matches("[1-5]")) {
            throw new ApiError(422, "invalid", "rating", null);
        }
        return Integer.parseInt(rating);
    }

    static JsonObject customerOf(Call call, JsonObject event) {
        if (event.has("contact") && event.get("contact").isJsonObject()) {
            return event.getAsJsonObject("contact");
        }
        for (String key : new String[]{"contact_id", "customer_id"}) {
            String id = ResourceRoutes.text(event, key);
            if (id != null && id.matches("[0-9]+")) {
                JsonObject contact = call.store().find(call.masterId, "/master/contacts", Integer.parseInt(id));
                if (contact != null) {
                    return contact;
                }
            }
        }
        return null;
    }

    static JsonElement eventReviews(Call call) {
        String eventId = String.valueOf(call.intVar("id"));
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonObject review : call.store().list(call.masterId, "/master/reviews")) {
            if (eventId.equals(ResourceRoutes.text(review, "event_id"))) {
                reviews.add(review);
            }
        }
        return array(reviews);
    }

    /** A certificate with a date and a file goes to review; a certificate already in review stays. */
    static JsonElement sendToReview(Call call, String pattern) {
        JsonObject cert = ResourceRoutes.find(call, pattern);
        if (ResourceRoutes.text(cert, "vaccinated_at") == null) {
            throw new ApiError(422, "invalid", "vaccinated_at", null);
        }
        if (ResourceRoutes.text(cert, "file") == null) {
            throw new ApiError(422, "invalid", "file", null);
        }
        if (!"approved".equals(ResourceRoutes.text(cert, "review_status"))) {
            cert.addProperty("review_status", "in_review");
            cert.remove("rejection_reason");
            cert.addProperty("updated_at", Store.now());
        }
        return cert;
    }

    /**
     * The master's services missing a description, missing a master kind, or named unlike every
     * template service of the master's own master kinds.
     */
    static JsonElement services(Call call, String which) {
        List<String> standard = new ArrayList<>();
        JsonObject master = call.store().master(call.masterId);
        if (master.has("master_kinds") && master.get("master_kinds").isJsonArray()) {
            for (JsonElement kind : master.getAsJsonArray("master_kinds")) {
                if (kind.isJsonObject() && kind.getAsJsonObject().has("template_services")
                        && kind.getAsJsonObject().get("template_services").isJsonArray()) {
                    for (JsonElement template : kind.getAsJsonObject().getAsJsonArray("template_services")) {
                        if (template.isJsonObject() && ResourceRoutes.text(template.getAsJsonObject(), "name") != null) {
                            standard.add(ResourceRoutes.text(template.getAsJsonObject(), "name").trim().toLowerCase(Locale.ROOT));
                        }
                    }
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject service : call.store().list(call.masterId, "/master/services")) {
            String description = ResourceRoutes.text(service, "description");
            String kind = ResourceRoutes.text(service, "master_kind_id");
            String name = ResourceRoutes.text(service, "name");
            boolean match;
            if (which.equals("without_description")) {
                match = description == null || description.trim().isEmpty();
            } else if (which.equals("without_master_kind")) {
                match = kind == null || kind.equals("0");
            } else {
                match = !standard.isEmpty() && (name == null || !standard.contains(name.trim().toLowerCase(Locale.ROOT)));
            }
            if (match) {
                found.add(service);
            }
        }
        return array(found);
    }

    /**
     * The review totals the app reads on the master: how many, the average rating and the share
     * of satisfied clients in percent.
     */
    static void addReviewStats(JsonObject master, List<JsonObject> reviews) {
        int count = 0;
        int sum = 0;
        int satisfied = 0;
        for (JsonObject review : reviews) {
            String rating = ResourceRoutes.text(review, "rating");
            if (rating == null || !rating.matches("-?[0-9]+")) {
                continue;
            }
            int value = Integer.parseInt(rating);
            count++;
            sum += value;
            if (value >= SATISFIED_RATING) {
                satisfied++;
            }
        }
        master.addProperty("reviews_count", count);
        master.addProperty("reviews_average_rating", count == 0 ? 0f : Math.round(sum * 10f / count) / 10f);
        master.addProperty("reviews_satisfaction_percent", count == 0 ? 0 : Math.round(satisfied * 100f / count));
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }
}
