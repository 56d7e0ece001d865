/*
 * Customer-wide feature flags parsed from JSON; the chat flag is a boxed Boolean, so it stays null
 * when the JSON omits it.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CustomerGlobalSettings {

    public boolean is_lisa_integration_enabled;
    public Boolean is_chat_enabled;
}
