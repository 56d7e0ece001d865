/*
 * Login response data holding a session key, an id and a customer or master record, mapped to JSON
 * by field name.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Master;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LoginResult {
    public String session_key;
    public int id;

    public Customer customer;
    public Master master;


}
