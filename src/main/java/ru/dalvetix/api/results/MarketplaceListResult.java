/*
 * A paged list of marketplace masters that also carries an inline_info object read from the same
 * response.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.marketplace.MarketMaster;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MarketplaceListResult extends GenericPaginationResult<MarketMaster> {
    public InlineInfo inline_info;
    public ArrayList<MarketMaster> masters;



    @Override
    public final ArrayList<MarketMaster> getItems() {
        // This returns the masters field itself, which is null when the JSON had no masters array.
        // inline_info is not included in the items.
        return masters;
    }
}
