/*
 * A JSON-mapped span of time given by its start and end dates.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DateInterval {

    public Date end;
    public Date start;
}
