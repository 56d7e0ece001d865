/*
 * Backend stand-in (see BackendServer): the schedule of a master or of a salon's employee. Schedules
 * of single days (day_schedules) are stored as the app sends them; free slots, available days, the
 * detailed slot grid and the image of the free time are computed from the stored weekly work
 * slots, day schedules, days off and events.
 *
 * Slots are quarter hours of a day, 0..95 (slot 38 = 9:30). A day's open slots are its day
 * schedule's work and forced free slots or, without them, the weekly work slots of its weekday,
 * plus the day's opened slots less its closed ones; a day off has none. Free slots are the open
 * ones that no active event of the master covers, nor the master's after-session break that
 * follows each session.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public final class SchedRoutes {
    static final int SLOTS_PER_DAY = 96;
    /** Longest range a period request may cover, in days. */
    static final int MAX_DAYS = 400;
    static final String[] WEEKDAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    static void register(BackendServer server) {
        for (String prefix : new String[]{"/master", "/master/employees/{id}"}) {
            server.route("GET", prefix + "/day_schedules", call -> daySchedules(call, scope(call, prefix)));
            server.route("POST", prefix + "/day_schedules", call -> saveDaySchedules(call, scope(call, prefix)));
            server.route("DELETE", prefix + "/day_schedules/work_slots", call -> deleteDaySchedules(call, scope(call, prefix)));
            server.route("GET", prefix + "/free_slots", call -> freeSlots(call, scope(call, prefix)));
            server.route("GET", prefix + "/free_slots_for_period_by_duration", call -> freeSlotsForPeriod(call, scope(call, prefix), false));
            server.route("GET", prefix + "/free_public_slots_for_period_by_duration", call -> freeSlotsForPeriod(call, scope(call, prefix), true));
            server.route("GET", prefix + "/available_days", call -> availableDays(call, scope(call, prefix)));
            server.route("GET", prefix + "/contacts/{contact_id}/free_slots", call -> freeSlots(call, scope(call, prefix)));
            server.route("GET", prefix + "/contacts/{contact_id}/free_slots_for_period_by_duration", call -> freeSlotsForPeriod(call, scope(call, prefix), false));
            server.route("GET", prefix + "/contacts/{contact_id}/slots", call -> detailedSlots(call, scope(call, prefix)));
            server.route("GET", prefix + "/left_slots_as_image", call -> scheduleImage(call, scope(call, prefix)));
        }
    }

    /** Whose schedule a request is about: the signed-in master's own or one of its employees'. */
    static final class Scope {
        /** the master whose records hold the data (the signed-in one) */
        final int owner;
        /** the master the schedule belongs to */
        final int subject;
        /** the path the subject's documents and collections hang under */
        final String prefix;

        Scope(int owner, int subject, String prefix) {
            this.owner = owner;
            this.subject = subject;
            this.prefix = prefix;
        }
    }

    static Scope scope(Call call, String prefix) {
        if (prefix.contains("{id}")) {
            int id = call.intVar("id");
            return new Scope(call.masterId, id, "/master/employees/" + id);
        }
        return new Scope(call.masterId, call.masterId, "/master");
    }

    // ---- day schedules ----

    static JsonElement daySchedules(Call call, Scope scope) {
        String from = call.string("from");
        String to = call.string("to");
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject day : call.store().list(scope.owner, scope.prefix + "/day_schedules")) {
            if (ResourceRoutes.inRange(dateOf(day, "day"), from, to)) {
                days.add(day);
            }
        }
        days.sort((a, b) -> dateOf(a, "day").compareTo(dateOf(b, "day")));
        JsonArray result = new JsonArray();
        for (JsonObject day : days) {
            result.add(day);
        }
        return result;
    }

    /**
     * Each entry of day_schedules sets one day. An entry with working or forced free slots gives the
     * day's whole schedule (its closed and opened slots replace the stored ones); an entry with only
     * add_closed_slots / add_force_free_slots closes or opens those slots of the stored day.
     */
    static JsonElement saveDaySchedules(Call call, Scope scope) {
        JsonElement list = call.params.get("day_schedules");
        if (list == null || !list.isJsonArray()) {
            throw new ApiError(422, "blank", "day_schedules", "day_schedules is required");
        }
        JsonArray saved = new JsonArray();
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            String date = dateOf(entry, "day");
            if (date == null) {
                throw new ApiError(422, "blank", "day", "day is required");
            }
            JsonObject day = findDay(call, scope, date);
            if (day == null) {
                day = new JsonObject();
                day.addProperty("day", date);
                day.add("work_slots", new JsonArray());
                day.add("force_free_slots", new JsonArray());
                day.add("add_closed_slots", new JsonArray());
                day.add("add_force_free_slots", new JsonArray());
                call.store().insert(scope.owner, scope.prefix + "/day_schedules", day);
            }
            day.addProperty("masterId", scope.subject);
            List<Integer> work = ints(entry.get("work_slots"));
            List<Integer> forced = ints(entry.get("force_free_slots"));
            List<Integer> closed = ints(entry.get("add_closed_slots"));
            List<Integer> opened = ints(entry.get("add_force_free_slots"));
            if (!work.isEmpty() || !forced.isEmpty()) {
                day.add("work_slots", array(work));
                day.add("force_free_slots", array(forced));
                day.add("add_closed_slots", array(closed));
                day.add("add_force_free_slots", array(opened));
            } else {
                TreeSet<Integer> dayClosed = new TreeSet<>(ints(day.get("add_closed_slots")));
                TreeSet<Integer> dayOpened = new TreeSet<>(ints(day.get("add_force_free_slots")));
                dayClosed.addAll(closed);
                dayOpened.removeAll(closed);
                dayOpened.addAll(opened);
                dayClosed.removeAll(opened);
                day.add("add_closed_slots", array(dayClosed));
                day.add("add_force_free_slots", array(dayOpened));
            }
            day.addProperty("updated_at", Store.now());
            saved.add(day);
        }
        return saved;
    }

    /** Drops the schedules of the days named in day_schedules; those days follow the week again. */
    static JsonElement deleteDaySchedules(Call call, Scope scope) {
        JsonElement dates = call.params.get("day_schedules");
        List<String> days = new ArrayList<>();
        if (dates != null && dates.isJsonArray()) {
            for (JsonElement e : dates.getAsJsonArray()) {
                days.add(day(e.getAsString()));
            }
        } else if (dates != null && dates.isJsonPrimitive()) {
            days.add(day(dates.getAsString()));
        }
        for (String date : days) {
            JsonObject day = findDay(call, scope, date);
            if (day != null) {
                call.store().remove(scope.owner, scope.prefix + "/day_schedules", day.get("id").getAsInt());
            }
        }
        return new JsonPrimitive("ok");
    }

    static JsonObject findDay(Call call, Scope scope, String date) {
        for (JsonObject day : call.store().list(scope.owner, scope.prefix + "/day_schedules")) {
            if (date.equals(dateOf(day, "day"))) {
                return day;
            }
        }
        return null;
    }

    // ---- free slots ----

    /** Free slots of one day: {@code [36, 37, ...]}. */
    static JsonElement freeSlots(Call call, Scope scope) {
        String date = day(ResourceRoutes.required(call, "date"));
        return array(free(call, scope, date, ignoredEvents(call)));
    }

    /**
     * Start slots, day by day, at which a booking of the given duration (hours, default a quarter)
     * fits into free time: {@code {"2024-03-05": [36, 37, ...], ...}}. Public slots are those
     * offered for online booking: when the master has fixed start times for the weekday only those
     * are offered, and none earlier than allow_customers_to_book_after hours from now.
     */
    static JsonElement freeSlotsForPeriod(Call call, Scope scope, boolean publicOnly) {
        List<String> days = days(call);
        int length = durationSlots(call);
        List<Integer> ignored = ignoredEvents(call);
        JsonObject master = call.store().master(scope.subject);
        JsonObject result = new JsonObject();
        for (String date : days) {
            List<Integer> starts = starts(free(call, scope, date, ignored), length);
            if (publicOnly) {
                starts = publicStarts(call, scope, master, date, starts);
            }
            result.add(date, array(starts));
        }
        return result;
    }

    /** Whether a booking of the given duration fits into a day: {@code {"2024-03-05": true, ...}}. */
    static JsonElement availableDays(Call call, Scope scope) {
        int length = durationSlots(call);
        List<Integer> ignored = ignoredEvents(call);
        JsonObject result = new JsonObject();
        for (String date : days(call)) {
            result.addProperty(date, !starts(free(call, scope, date, ignored), length).isEmpty());
        }
        return result;
    }

    /** Every slot of each day with its state: {@code {"2024-03-05": [{"slot": 0, "busy": false, ...}, ...]}}. */
    static JsonElement detailedSlots(Call call, Scope scope) {
        JsonObject result = new JsonObject();
        for (String date : days(call)) {
            boolean dayoff = isDayoff(call, scope, date);
            List<Integer> open = open(call, scope, date);
            List<Integer> busy = busy(call, scope, date, Collections.emptyList());
            JsonArray slots = new JsonArray();
            for (int slot = 0; slot < SLOTS_PER_DAY; slot++) {
                JsonObject item = new JsonObject();
                item.addProperty("slot", slot);
                item.addProperty("busy", busy.contains(slot));
                item.addProperty("dayoff", dayoff);
                item.addProperty("is_work_slot", open.contains(slot));
                item.addProperty("consumer_occupied", false);
                item.addProperty("service_provider_occupied", busy.contains(slot));
                slots.add(item);
            }
            result.add(date, slots);
        }
        return result;
    }

    /**
     * A JPEG of the free time of the period: one row a day, one cell a quarter hour, free cells
     * green, working but booked cells grey, the rest white.
     */
    static JsonElement scheduleImage(Call call, Scope scope) {
        List<String> days = days(call);
        int cell = 6;
        int rowHeight = 24;
        BufferedImage image = new BufferedImage(SLOTS_PER_DAY * cell, Math.max(1, days.size()) * rowHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (int row = 0; row < days.size(); row++) {
            String date = days.get(row);
            List<Integer> open = open(call, scope, date);
            List<Integer> free = free(call, scope, date, Collections.emptyList());
            for (int slot = 0; slot < SLOTS_PER_DAY; slot++) {
                if (free.contains(slot)) {
                    g.setColor(new Color(0x2E9E5B));
                } else if (open.contains(slot)) {
                    g.setColor(new Color(0xB0B6C2));
                } else {
                    continue;
                }
                g.fillRect(slot * cell, row * rowHeight + 2, cell - 1, rowHeight - 4);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        call.raw = new Store.Upload(out.toByteArray(), "image/jpeg");
        return null;
    }

    // ---- the computation ----

    /** Slots open for work on the day (before bookings), ascending. */
    static List<Integer> open(Call call, Scope scope, String date) {
        TreeSet<Integer> open = new TreeSet<>();
        if (isDayoff(call, scope, date)) {
            return new ArrayList<>();
        }
        JsonObject day = findDay(call, scope, date);
        if (day != null) {
            open.addAll(ints(day.get("work_slots")));
            open.addAll(ints(day.get("force_free_slots")));
        }
        // a day saved with only closed or opened times (the schedule reminder's) keeps the week's hours
        if (open.isEmpty()) {
            JsonElement intervals = call.store().document(scope.owner, scope.prefix + "/work_slots").get(WEEKDAYS[weekday(date) - 1]);
            if (intervals != null && intervals.isJsonArray()) {
                for (JsonElement e : intervals.getAsJsonArray()) {
                    JsonObject interval = e.getAsJsonObject();
                    int start = interval.has("start") ? interval.get("start").getAsInt() : 0;
                    int end = interval.has("end") ? interval.get("end").getAsInt() : 0;
                    for (int slot = Math.max(0, start); slot < Math.min(SLOTS_PER_DAY, end); slot++) {
                        open.add(slot);
                    }
                }
            }
        }
        if (day != null) {
            open.addAll(ints(day.get("add_force_free_slots")));
            open.removeAll(ints(day.get("add_closed_slots")));
        }
        return new ArrayList<>(open);
    }

    /** Open slots no active event of the master covers, less those of the ignored events. */
    static List<Integer> free(Call call, Scope scope, String date, List<Integer> ignoredEvents) {
        List<Integer> free = open(call, scope, date);
        free.removeAll(busy(call, scope, date, ignoredEvents));
        return free;
    }

    /** Slots covered by the master's active events of the day and by the break after each session. */
    static List<Integer> busy(Call call, Scope scope, String date, List<Integer> ignoredEvents) {
        TreeSet<Integer> busy = new TreeSet<>();
        JsonObject subject = call.store().master(scope.subject);
        int pause = subject != null && "true".equals(ResourceRoutes.text(subject, "timebreak_enabled"))
                ? (int) Math.ceil(number(subject, "timebreak_duration") * 4) : 0;
        List<JsonObject> events = new ArrayList<>(call.store().list(scope.owner, "/master/events"));
        if (scope.subject != scope.owner) {
            events.addAll(call.store().list(scope.subject, "/master/events"));
        }
        for (JsonObject event : events) {
            if (!date.equals(dateOf(event, "date")) || ignoredEvents.contains(event.get("id").getAsInt())) {
                continue;
            }
            int master = event.has("master_id") && !event.get("master_id").isJsonNull() ? event.get("master_id").getAsInt() : 0;
            if (master != 0 && master != scope.subject) {
                continue;
            }
            String state = ResourceRoutes.text(event, "state");
            if ("moved".equals(state) || "canceled".equals(state) || "rejected".equals(state)) {
                continue;
            }
            float start = number(event, "start_slot");
            float end = number(event, "end_slot");
            int after = "busy".equals(ResourceRoutes.text(event, "kind")) ? 0 : pause;
            for (int slot = (int) Math.floor(start * 4); slot < Math.ceil(end * 4) + after && slot < SLOTS_PER_DAY; slot++) {
                busy.add(slot);
            }
        }
        return new ArrayList<>(busy);
    }

    /** Start slots from which `length` consecutive free slots follow. */
    static List<Integer> starts(List<Integer> free, int length) {
        List<Integer> starts = new ArrayList<>();
        for (int slot : free) {
            boolean fits = true;
            for (int i = 1; i < length && fits; i++) {
                fits = free.contains(slot + i);
            }
            if (fits) {
                starts.add(slot);
            }
        }
        return starts;
    }

    static List<Integer> publicStarts(Call call, Scope scope, JsonObject master, String date, List<Integer> starts) {
        List<Integer> result = new ArrayList<>(starts);
        JsonElement fixed = call.store().document(scope.owner, scope.prefix + "/public_work_slots").get(WEEKDAYS[weekday(date) - 1]);
        if (fixed != null && fixed.isJsonArray() && fixed.getAsJsonArray().size() > 0) {
            List<Integer> offered = new ArrayList<>();
            for (JsonElement e : fixed.getAsJsonArray()) {
                offered.add(Math.round(e.getAsFloat() * 4));
            }
            result.retainAll(offered);
        }
        int after = master != null && master.has("allow_customers_to_book_after") && !master.get("allow_customers_to_book_after").isJsonNull()
                ? master.get("allow_customers_to_book_after").getAsInt() : 0;
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.HOUR_OF_DAY, after);
        Calendar day = calendar(date);
        List<Integer> late = new ArrayList<>();
        for (int slot : result) {
            Calendar start = (Calendar) day.clone();
            start.add(Calendar.MINUTE, slot * 15);
            if (!start.before(earliest)) {
                late.add(slot);
            }
        }
        return late;
    }

    static boolean isDayoff(Call call, Scope scope, String date) {
        for (JsonObject day : call.store().list(scope.owner, scope.prefix + "/dayoffs")) {
            if (date.equals(dateOf(day, "date"))) {
                return true;
            }
        }
        return false;
    }

    // ---- parameters and values ----

    /** The days from..to (inclusive), or the one day of "date". */
    static List<String> days(Call call) {
        String from = call.string("from");
        String to = call.string("to");
        if (from == null) {
            from = call.string("date");
        }
        if (from == null) {
            throw new ApiError(422, "blank", "from", "from is required");
        }
        Calendar day = calendar(day(from));
        Calendar last = calendar(day(to == null ? from : to));
        List<String> days = new ArrayList<>();
        while (!day.after(last) && days.size() < MAX_DAYS) {
            days.add(format(day));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return days;
    }

    static int durationSlots(Call call) {
        String duration = call.string("duration");
        float hours = duration == null ? 0.25f : Float.parseFloat(duration);
        return Math.max(1, Math.round(hours * 4));
    }

    static List<Integer> ignoredEvents(Call call) {
        JsonElement ids = call.params.get("ignore_event_ids");
        List<Integer> result = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                result.add(e.getAsInt());
            }
        } else if (ids != null && ids.isJsonPrimitive()) {
            result.add(ids.getAsInt());
        }
        return result;
    }

    /** A record's date as yyyy-MM-dd (the app sends dates with or without a time). */
    static String dateOf(JsonObject record, String name) {
        String text = ResourceRoutes.text(record, name);
        return text == null ? null : day(text);
    }

    static String day(String text) {
        return text.length() >= 10 ? text.substring(0, 10) : text;
    }

    static Calendar calendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            throw new ApiError(422, "invalid", "date", "not a date: " + date);
        }
        return calendar;
    }

    static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** Calendar.DAY_OF_WEEK of the date: 1 = Sunday … 7 = Saturday. */
    static int weekday(String date) {
        return calendar(date).get(Calendar.DAY_OF_WEEK);
    }

    static float number(JsonObject record, String name) {
        JsonElement e = record.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsFloat();
    }

    static List<Integer> ints(JsonElement list) {
        List<Integer> result = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    result.add(e.getAsInt());
                }
            }
        }
        return result;
    }

    static JsonArray array(Iterable<Integer> values) {
        JsonArray array = new JsonArray();
        for (int value : values) {
            array.add(value);
        }
        return array;
    }
}
