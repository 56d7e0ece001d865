/*
 * A paged list of notifications read from the notifications key.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.model.Notification;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class NotificationsResult extends GenericPaginationResult<Notification> {
    public ArrayList<Notification> notifications;

    @Override
    public final ArrayList<Notification> getItems() {
        // This returns the stored list itself. It is null when the JSON lacked a notifications
        // array, so callers must check for null before iterating.
        return notifications;
    }
}
