/*
 * Plain public-field record pairing a contact id with a sent flag, error text and notification id.
 */
package ru.dalvetix.model;

public class ContactDispatch {
    public int contactId;
    public String error;
    public String notificationId;
    public boolean sent;
}
