/*
 * Carries one slot entry from JSON: an int slot plus five booleans, each false or 0 by default.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MasterSlot {
    public int slot;
    public boolean busy;
    public boolean dayoff;
    public boolean is_work_slot;
    public boolean consumer_occupied;
    public boolean service_provider_occupied;
}
