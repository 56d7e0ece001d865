/*
 * JSON-bound inline item with a position, title, description, photo_url and url, all public so
 * they are detected.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class InlineInfo {
    public int position;

    public String title;

    public String description;

    public String photo_url;

    public String url;
}
