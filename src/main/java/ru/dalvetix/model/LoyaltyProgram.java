/*
 * JSON-only loyalty program with a discount and events_required.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LoyaltyProgram {

    public int discount;
    public int events_required;

}
