/*
 * Backend stand-in (see BackendServer): password recovery and sign-in through VK or Facebook.
 * Nothing is e-mailed or texted: the messages the backend would send are printed and kept per
 * master (sentMessage) for tests; a password recovery by phone texts a new password. A social network account is known by the access token the app
 * sends; its first sign-in creates a master whose registration is not finished.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public final class AuthRoutes {
    /** Last recovery message per master (the stand-in for the e-mail or SMS). */
    private static final Map<Integer, String> sent = new HashMap<>();
    /** Masters signed in with a social network: "vkontakte:token" / "facebook:token" -> master id. */
    private static final Map<String, Integer> socialAccounts = new HashMap<>();
    private static final java.util.Random RANDOM = new java.util.Random();

    private AuthRoutes() {
    }

    static void register(BackendServer server) {
        synchronized (AuthRoutes.class) {
            sent.clear();
            socialAccounts.clear();
        }
        server.open("POST", "/password_recovery/send_instructions", AuthRoutes::sendInstructions);
        server.open("POST", "/master/send_registration_info", AuthRoutes::sendRegistrationInfo);
        server.open("GET", "/master/auth/vkontakte", call -> socialLogin(call, "vkontakte"));
        server.open("GET", "/master/auth/facebook", call -> socialLogin(call, "facebook"));
    }

    /** Seeds a social account already signed in with (on another device): its token signs in the master. */
    public static synchronized void linkSocial(String network, String token, int masterId) {
        socialAccounts.put(network + ":" + token, masterId);
    }

    /** The last recovery message "sent" to the master, or null. */
    public static synchronized String sentMessage(int masterId) {
        return sent.get(masterId);
    }

    private static synchronized void send(int masterId, String to, String text) {
        sent.put(masterId, text);
        System.out.println("backend stand-in: message to " + to + ": " + text);
    }

    /** E-mail with a one-time link to set a new password. */
    static JsonElement sendInstructions(Call call) {
        String email = call.string("email");
        JsonObject master = email == null || !email.contains("@") ? null : call.store().masterByLogin(email);
        if (master == null) {
            throw new ApiError(404, "not_found", "email", "Пользователь с таким e-mail не найден");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        send(master.get("id").getAsInt(), email, "Чтобы задать новый пароль, перейдите по ссылке "
                + BackendServer.endpoint() + "/password_recovery/" + token);
        return new JsonPrimitive("ok");
    }

    /** SMS with the login of the account registered on the phone and a new password for it. */
    static JsonElement sendRegistrationInfo(Call call) {
        String phone = call.string("phone");
        JsonObject master = phone == null || phone.contains("@") ? null : call.store().masterByLogin(phone);
        if (master == null) {
            throw new ApiError(404, "not_found", "phone", "Мастер с таким номером телефона не найден");
        }
        int id = master.get("id").getAsInt();
        String login = master.has("email") && !master.get("email").isJsonNull() ? master.get("email").getAsString() : phone;
        String password = String.format(java.util.Locale.US, "%06d", RANDOM.nextInt(1000000));
        call.store().setPassword(id, password);
        send(id, phone, "Ваш логин: " + login + ", новый пароль: " + password);
        return new JsonPrimitive("ok");
    }

    /** Signs in the master of the social account; an unknown account gets a new master. */
    static JsonElement socialLogin(Call call, String network) {
        String token = call.string("access_token");
        if (token == null || token.trim().isEmpty()) {
            throw new ApiError(422, "invalid", "access_token", null);
        }
        String account = network + ":" + token.trim();
        Integer id;
        synchronized (AuthRoutes.class) {
            id = socialAccounts.get(account);
            if (id == null || call.store().master(id) == null) {
                JsonObject master = call.store().createMaster(null, UUID.randomUUID().toString());
                id = master.get("id").getAsInt();
                socialAccounts.put(account, id);
            }
        }
        call.masterId = id;
        return MasterRoutes.loginResult(call, call.store().newSession(id));
    }
}
