/*
 * Holds the settings tree that the LoganSquare mappers read and write: top-level flags plus
 * optional Avito integration data with its banner and screen texts.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * NONPRIVATE_FIELDS maps every public field, and the JSON key is the field name exactly, as in
 * customer__event_created.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MasterSettings {
    public boolean is_trial;
    public MasterSetting customer__event_created;
    public AvitoSettings avito_integration;
    /**
     * Boxed so that an absent or null value can be told apart from false.
     */
    public Boolean is_chat_enabled;
    public boolean is_prepayment_settings_enabled;

    public MasterSettings() {
        // parse starts from this constructor, so a missing key leaves an empty MasterSetting in
        // place. If the key is present but not an object, the field is set to null.
        customer__event_created = new MasterSetting();
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class AvitoSettings {
        public boolean is_enabled;
        public ScreenSettings integration_screen;
        public BannerSettings banner;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class BannerSettings {
        public String title;
        public String description;
        public String button_text;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class ScreenSettings {
        public String title;
        public String description;
        public String legal_info;
    }
}
