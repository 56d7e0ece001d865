/*
 * Backend stand-in (see BackendServer): the endpoints of the home area — the notification feed's
 * read marks, the chat (conversations of the master with clients who use the client app and with
 * support: list, messages, sending, read, hide, lookup by chat user) and the push device token.
 * Conversations and messages are stored records; their ids are strings, as the app's models hold
 * them, made of the record numbers so that they sort in creation order. The list of notifications
 * is the generic /master/notifications collection (ResourceRoutes).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.ResourceRoutes.Shape;

public final class HomeRoutes {
    static final String NOTIFICATIONS = "/master/notifications";
    static final String CONVERSATIONS = "/master/conversations";
    static final String MESSAGES = "/master/conversations/messages";
    static final String CONTACTS = "/master/contacts";
    /** The chat user id of support, answered by get_support_chat_user_id. */
    static final String SUPPORT_ID = "s_support";
    static final int MESSAGES_PAGE = 25;

    static void register(BackendServer server) {
        server.route("POST", NOTIFICATIONS + "/read", call -> {
            for (JsonObject notification : call.store().list(call.masterId, NOTIFICATIONS)) {
                notification.addProperty("is_read", true);
            }
            return new JsonPrimitive("ok");
        });
        server.route("POST", NOTIFICATIONS + "/{id}", call -> {
            ResourceRoutes.find(call, NOTIFICATIONS).addProperty("is_read", true);
            return new JsonPrimitive("ok");
        });

        server.route("GET", CONVERSATIONS, call -> {
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject conversation : call.store().list(call.masterId, CONVERSATIONS)) {
                if (!flag(conversation, "is_hidden")) {
                    shown.add(conversation);
                }
            }
            // Pinned first, then the latest message first; conversations without one go last.
            shown.sort((a, b) -> {
                if (flag(a, "is_pinned") != flag(b, "is_pinned")) {
                    return flag(a, "is_pinned") ? -1 : 1;
                }
                String da = ResourceRoutes.text(a, "last_message_created_at");
                String db = ResourceRoutes.text(b, "last_message_created_at");
                return da == null ? (db == null ? 0 : 1) : db == null ? -1 : db.compareTo(da);
            });
            return ResourceRoutes.list(call, shown, "conversations", Shape.WRAPPED);
        });
        server.route("GET", CONVERSATIONS + "/get_support_chat_user_id", call -> new JsonPrimitive(SUPPORT_ID));
        server.route("GET", CONVERSATIONS + "/by_chat_user_id", call -> {
            String chatUserId = ResourceRoutes.required(call, "chat_user_id");
            JsonObject partner = partner(call.server, call.masterId, chatUserId);
            JsonObject conversation = conversationWith(call.server, call.masterId, partner);
            return conversation == null ? JsonNull.INSTANCE : conversation;
        });
        server.route("POST", CONVERSATIONS + "/send_message", call -> {
            JsonObject partner = partner(call.server, call.masterId, ResourceRoutes.required(call, "chat_user_id"));
            JsonObject conversation = conversationWith(call.server, call.masterId, partner);
            if (conversation == null) {
                conversation = newConversation(call.server, call.masterId, partner);
            }
            return addMessage(call.server, call.masterId, conversation, ownId(call.masterId), body(call), call.string("image"));
        });
        server.route("GET", CONVERSATIONS + "/{id}", call -> conversation(call));
        server.route("GET", CONVERSATIONS + "/{id}/messages", call -> {
            String id = conversation(call).get("id").getAsString();
            String before = call.string("before_message_id");
            String after = call.string("after_message_id");
            // Newest first: a page before the given message, after it, or the latest page.
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject message : call.store().list(call.masterId, MESSAGES)) {
                String messageId = message.get("id").getAsString();
                if (id.equals(ResourceRoutes.text(message, "conversation_id"))
                        && (before == null || messageId.compareTo(before) < 0)
                        && (after == null || messageId.compareTo(after) > 0)) {
                    found.add(0, message);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(MESSAGES_PAGE, found.size()); i++) {
                page.add(found.get(i));
            }
            return page;
        });
        server.route("POST", CONVERSATIONS + "/{id}/messages", call ->
                addMessage(call.server, call.masterId, conversation(call), ownId(call.masterId), body(call), call.string("image")));
        server.route("PUT", CONVERSATIONS + "/{id}/read", call -> read(call));
        server.route("PUT", CONVERSATIONS + "/{id}/read_all", call -> read(call));
        server.route("PUT", CONVERSATIONS + "/{id}/hide", call -> {
            conversation(call).addProperty("is_hidden", true);
            return new JsonPrimitive("ok");
        });

        server.route("PUT", "/master/device_token", call -> {
            JsonObject token = call.store().document(call.masterId, "/master/device_token");
            token.addProperty("device_token", call.string("device_token"));
            token.addProperty("updated_at", Store.now());
            return token;
        });
    }

    /**
     * Test control: a message written to the master by a chat user (a client who uses the client
     * app, "c_" + profile id, or support). It opens the conversation if there is none and leaves
     * it unread.
     */
    public static JsonObject receive(BackendServer server, int masterId, String chatUserId, String body) {
        synchronized (server.store) {
            JsonObject partner = partner(server, masterId, chatUserId);
            JsonObject conversation = conversationWith(server, masterId, partner);
            if (conversation == null) {
                conversation = newConversation(server, masterId, partner);
            }
            return addMessage(server, masterId, conversation, chatUserId, body, null);
        }
    }

    private static String ownId(int masterId) {
        return "m_" + masterId;
    }

    private static String body(Call call) {
        String body = call.string("body");
        return body == null ? "" : body;
    }

    /** The conversation of the path's id, or 404. */
    private static JsonObject conversation(Call call) {
        String id = call.vars.get("id");
        for (JsonObject conversation : call.store().list(call.masterId, CONVERSATIONS)) {
            if (id.equals(conversation.get("id").getAsString())) {
                return conversation;
            }
        }
        throw new ApiError(404, "not_found", null, null);
    }

    private static JsonElement read(Call call) {
        conversation(call).addProperty("is_read", true);
        return new JsonPrimitive("ok");
    }

    /**
     * The chat user the master may write to: support, or a client of the master who uses the
     * client app (a contact with that profile id). Anyone else cannot get messages: 422.
     */
    private static JsonObject partner(BackendServer server, int masterId, String chatUserId) {
        JsonObject user = new JsonObject();
        user.addProperty("chat_user_id", chatUserId);
        if (SUPPORT_ID.equals(chatUserId)) {
            user.addProperty("name", "Поддержка");
            return user;
        }
        if (chatUserId.startsWith("c_")) {
            String profileId = chatUserId.substring(2);
            for (JsonObject contact : server.store.list(masterId, CONTACTS)) {
                String contactProfile = ResourceRoutes.text(contact, "profile_id");
                if (contactProfile != null && !contactProfile.equals("0") && contactProfile.equals(profileId)) {
                    user.addProperty("name", ResourceRoutes.text(contact, "name"));
                    user.add("avatar_url", contact.has("avatar_url") ? contact.get("avatar_url") : JsonNull.INSTANCE);
                    return user;
                }
            }
        }
        throw new ApiError(422, "invalid", "chat_user_id", "Клиент не пользуется приложением, написать ему в чат нельзя");
    }

    private static JsonObject conversationWith(BackendServer server, int masterId, JsonObject partner) {
        String chatUserId = partner.get("chat_user_id").getAsString();
        for (JsonObject conversation : server.store.list(masterId, CONVERSATIONS)) {
            for (JsonElement member : conversation.getAsJsonArray("members")) {
                if (chatUserId.equals(ResourceRoutes.text(member.getAsJsonObject(), "chat_user_id"))) {
                    return conversation;
                }
            }
        }
        return null;
    }

    private static JsonObject newConversation(BackendServer server, int masterId, JsonObject partner) {
        JsonObject own = new JsonObject();
        own.addProperty("chat_user_id", ownId(masterId));
        JsonObject master = server.store.master(masterId);
        own.add("name", master.has("name") ? master.get("name") : JsonNull.INSTANCE);
        JsonArray members = new JsonArray();
        members.add(own);
        members.add(partner);
        JsonObject conversation = new JsonObject();
        conversation.add("members", members);
        conversation.addProperty("is_read", true);
        conversation.addProperty("is_hidden", false);
        conversation.addProperty("is_pinned", SUPPORT_ID.equals(partner.get("chat_user_id").getAsString()));
        conversation.add("last_message_body", JsonNull.INSTANCE);
        conversation.add("last_message_created_at", JsonNull.INSTANCE);
        server.store.insert(masterId, CONVERSATIONS, conversation);
        conversation.addProperty("id", stringId(conversation));
        return conversation;
    }

    /** Stores a message and brings its conversation up to date (shown again, read or not). */
    private static JsonObject addMessage(BackendServer server, int masterId, JsonObject conversation, String authorId,
            String body, String imageUrl) {
        JsonObject message = new JsonObject();
        message.addProperty("conversation_id", conversation.get("id").getAsString());
        message.addProperty("author_id", authorId);
        message.addProperty("body", body);
        message.addProperty("is_real", true);
        if (imageUrl != null) {
            JsonObject versions = new JsonObject();
            for (String size : new String[]{"s", "m", "l", "original"}) {
                versions.addProperty(size, imageUrl);
            }
            message.add("image_versions", versions);
        }
        server.store.insert(masterId, MESSAGES, message);
        message.addProperty("id", stringId(message));
        conversation.addProperty("last_message_body", body);
        conversation.add("last_message_created_at", message.get("created_at"));
        conversation.addProperty("is_hidden", false);
        conversation.addProperty("is_read", authorId.equals(ownId(masterId)));
        conversation.addProperty("updated_at", Store.now());
        return message;
    }

    /** A fixed-width id made of the record number, so that text order is creation order. */
    private static String stringId(JsonObject record) {
        return String.format(Locale.US, "%024x", record.get("id").getAsInt());
    }

    private static boolean flag(JsonObject record, String name) {
        JsonElement e = record.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }
}
