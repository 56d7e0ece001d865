/*
 * A page of partner offers read from JSON. getItems exposes the partner_offers list to the generic
 * pagination type, and that list is null when the response had no array under that key.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PartnerOfferPagination extends GenericPaginationResult<PartnerOffer> {

    public ArrayList<PartnerOffer> partner_offers;

    @Override
    public final ArrayList<PartnerOffer> getItems() {
        return partner_offers;
    }

}
