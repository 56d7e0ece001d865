/*
 * In-memory records of the backend stand-in (see BackendServer): masters, sessions, uploads and a
 * generic store of records keyed by master and collection path. Callers hold the store's lock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class Store {
    public static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private int lastId;
    private final Map<Integer, JsonObject> masters = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<Integer, String> codes = new HashMap<>();
    private final Set<Integer> paid = new HashSet<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, LinkedHashMap<Integer, JsonObject>> collections = new HashMap<>();
    private final Map<String, JsonObject> documents = new HashMap<>();
    private final Map<Integer, Upload> uploads = new HashMap<>();
    private final Random random = new Random();

    public synchronized int nextId() {
        return ++lastId;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- masters and sessions ----

    public synchronized int addMaster(String email, String password) {
        JsonObject master = createMaster(email, password);
        master.addProperty("registration_status", "finished");
        return master.get("id").getAsInt();
    }

    synchronized JsonObject createMaster(String email, String password) {
        JsonObject master = new JsonObject();
        int id = nextId();
        master.addProperty("id", id);
        master.addProperty("email", email);
        master.addProperty("is_phone_verified", false);
        master.addProperty("is_employer", false);
        master.addProperty("created_at", now());
        // a new master pays in roubles, has its booking page and has not written about itself yet
        master.add("currency", AccRoutes.currency(1));
        master.addProperty("moiprofi_link", "https://salon.example/masters/" + id);
        master.addProperty("about", "");
        masters.put(id, master);
        passwords.put(id, password);
        return master;
    }

    /** The master record as stored (no password), or null. */
    public synchronized JsonObject master(int id) {
        return masters.get(id);
    }

    /** The master as the API shows it: the stored fields plus the paid state. */
    public synchronized JsonObject masterJson(int id) {
        JsonObject master = masters.get(id);
        if (master == null) {
            return null;
        }
        JsonObject json = master.deepCopy();
        boolean isPaid = paid.contains(id);
        json.addProperty("is_pro", isPaid);
        if (!json.has("is_can_trial_enable")) {
            // no trial is offered, unless test code offered one (it is never activated)
            json.addProperty("is_can_trial_enable", false);
        }
        int unread = 0;
        for (JsonObject n : list(id, "/master/notifications")) {
            if (n.has("is_read") && !n.get("is_read").getAsBoolean()) {
                unread++;
            }
        }
        json.addProperty("unread_notifications_count", unread);
        // the master's price list (the app stores it from the master it loads)
        JsonArray services = new JsonArray();
        for (JsonObject service : list(id, "/master/services")) {
            JsonObject copy = service.deepCopy();
            copy.addProperty("master_id", id);
            services.add(copy);
        }
        json.add("services", services);
        ProfRoutes.addReviewStats(json, list(id, "/master/reviews"));
        return json;
    }

    /** Finds a master by e-mail (any case) or by phone digits; null when none matches. */
    public synchronized JsonObject masterByLogin(String login) {
        if (login == null) {
            return null;
        }
        String digits = login.replaceAll("[^0-9]", "");
        for (JsonObject master : masters.values()) {
            if (master.has("email") && !master.get("email").isJsonNull() && master.get("email").getAsString().equalsIgnoreCase(login.trim())) {
                return master;
            }
            if (!digits.isEmpty() && !login.contains("@") && master.has("phone") && !master.get("phone").isJsonNull()
                    && master.get("phone").getAsString().replaceAll("[^0-9]", "").equals(digits)) {
                return master;
            }
        }
        return null;
    }

    synchronized boolean checkPassword(int masterId, String password) {
        return password != null && password.equals(passwords.get(masterId));
    }

    synchronized void setPassword(int masterId, String password) {
        passwords.put(masterId, password);
    }

    synchronized String newSession(int masterId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, masterId);
        return key;
    }

    /** The master id of a session key, or 0. */
    synchronized int sessionMaster(String key) {
        Integer id = key == null ? null : sessions.get(key);
        return id == null || !masters.containsKey(id) ? 0 : id;
    }

    synchronized void endSession(String key) {
        sessions.remove(key);
    }

    synchronized void deleteMaster(int masterId) {
        masters.remove(masterId);
        sessions.values().removeIf(id -> id == masterId);
    }

    synchronized void setPaid(int masterId, boolean isPaid) {
        if (isPaid) {
            paid.add(masterId);
        } else {
            paid.remove(masterId);
        }
    }

    public synchronized boolean isPaid(int masterId) {
        return paid.contains(masterId);
    }

    /** Makes a new four-digit phone code for the master and "sends" it (prints it, as an SMS log). */
    synchronized String newVerificationCode(int masterId) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(masterId, code);
        JsonElement phone = masters.get(masterId).get("phone");
        System.out.println("backend stand-in: SMS to " + phone + ": code " + code);
        return code;
    }

    synchronized String verificationCode(int masterId) {
        return codes.get(masterId);
    }

    // ---- uploads ----

    /** Keeps uploaded bytes and returns the URL they are served at. */
    synchronized String addUpload(byte[] bytes, String contentType) {
        int id = nextId();
        uploads.put(id, new Upload(bytes, contentType == null ? "application/octet-stream" : contentType));
        return BackendServer.endpoint() + "/uploads/" + id;
    }

    synchronized Upload upload(String path) {
        try {
            return uploads.get(Integer.parseInt(path.substring("/uploads/".length())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- generic records: one collection per master and path ----

    private LinkedHashMap<Integer, JsonObject> collection(int masterId, String path) {
        return collections.computeIfAbsent(masterId + ":" + path, k -> new LinkedHashMap<>());
    }

    public synchronized List<JsonObject> list(int masterId, String path) {
        return new ArrayList<>(collection(masterId, path).values());
    }

    public synchronized JsonObject find(int masterId, String path, int id) {
        return collection(masterId, path).get(id);
    }

    /** Stores a new record with a fresh id and time stamps; returns it. */
    public synchronized JsonObject insert(int masterId, String path, JsonObject record) {
        int id = nextId();
        record.addProperty("id", id);
        record.addProperty("created_at", now());
        record.addProperty("updated_at", now());
        if (path.equals(ClientRoutes.CONTACTS)) {
            // a client names the master it belongs to; the app lists a master's clients by it
            record.addProperty("owner_id", masterId);
        }
        collection(masterId, path).put(id, record);
        return record;
    }

    public synchronized JsonObject remove(int masterId, String path, int id) {
        return collection(masterId, path).remove(id);
    }

    /** A singleton record of a master (settings, work slots …), created empty. */
    public synchronized JsonObject document(int masterId, String path) {
        return documents.computeIfAbsent(masterId + ":" + path, k -> new JsonObject());
    }
}
