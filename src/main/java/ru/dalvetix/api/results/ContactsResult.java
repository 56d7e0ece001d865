/*
 * A paged contact list whose getItems returns the contacts field itself, which is null when the
 * JSON held no contacts array.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.model.Contact;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ContactsResult extends GenericPaginationResult<Contact> {
    public ArrayList<Contact> contacts;

    @Override
    public final ArrayList<Contact> getItems() {
        return contacts;
    }

}
