/*
 * JSON model of marketplace recommendations and status.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.LinkedHashMap;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MPRecommendations {
    /**
     * When a field is missing from the input, the defaults stay in place: an empty map and the out
     * status.
     */
    public LinkedHashMap<String, String> marketplace_recommendations = new LinkedHashMap<>();

    @JsonField(typeConverter = Master.MarketplaceStatusConverter.class)
    public Master.MarketplaceStatus marketplace_status = Master.MarketplaceStatus.out;
}
