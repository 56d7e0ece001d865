/*
 * Income report totals: a session count and an income sum, both 0 until set.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ReportIncomesResult {
    public int sessions;
    public double income;
}
