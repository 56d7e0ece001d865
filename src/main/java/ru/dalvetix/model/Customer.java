/*
 * Holds a customer's profile both as an ActiveAndroid row in the Customers table and as a
 * LoganSquare JSON object, where every non-private field is mapped by its own name, so the
 * snake_case names match the JSON keys. It extends User and reports its id through getUserId.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "Customers")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Customer extends User {

    /**
     * CustomerId is indexed and unique, so saving a customer whose id already has a row replaces
     * that row instead of failing.
     */
    @Column(name = "CustomerId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE,
            index = true)
    public int id;

    @Column(name = "Name")
    public String name;

    @Column(name = "RegistrationStatus")
    public String registration_status;

    @Column(name = "Email")
    public String email;

    @Column(name = "Avatar")
    public String avatar;

    @Column(name = "BonusPoints")
    public double bonus_points;

    @Column(name = "IsPhoneVerified")
    public boolean is_phone_verified;

    @Column(name = "CountryCode")
    public String country_code;

    @Column(name = "UnreadNotificationsCount")
    public int unread_notifications_count;

    @Column(name = "Phone")
    public String phone;

    @Column(name = "IsReceiveSms")
    public boolean is_receive_sms;

    @Column(name = "IsInfoNotificationsAllowed")
    public boolean is_info_notifications_allowed;

    @Column(name = "Place")
    public Place place;

    @Override
    public final int getUserId() {return id;}
}
