/*
 * Holds one page of conversations from a paginated response, and exposes them to the generic
 * pagination base through getItems. JSON mapping covers its non-private fields.
 */
package ru.dalvetix.screens.chat.list;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.model.chat.Conversation;

/**
 * Pagination response.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ConversationPagination
        extends GenericPaginationResult<Conversation> {

    public ArrayList<Conversation> conversations;

    @Override
    public final ArrayList<Conversation> getItems() {
        // This is null when the response had no conversations array.
        return conversations;
    }
}
