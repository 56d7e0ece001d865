/*
 * Holds an operation's error payload: a nested Error of per-key string arrays, a status read
 * through a custom converter, and two ordered string-to-string maps. LoganSquare maps every
 * non-private field here and in Error.
 */
package ru.dalvetix.model.marketplace;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.LinkedHashMap;

import ru.dalvetix.model.Master;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MarketplaceOpsError {
    public MarketplaceOpsError.Error errors;
    /**
     * The converter reads the status and writes it back under the same key.
     */
    @JsonField(typeConverter = Master.MarketplaceStatusConverter.class)
    public Master.MarketplaceStatus marketplace_status;
    public LinkedHashMap<String, String> marketplace_errors;
    public LinkedHashMap<String, String> marketplace_recommendations;

    @JsonObject (fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Error{
        public String[] marketplace_status;
        public String[] referral_promocode;
    }

}
