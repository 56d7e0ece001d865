/*
 * Three integer counters, each filled from the JSON field of the same name.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class OfferReadStatus
{
	public int is_read;
	public int total;
	public int unread;
}
