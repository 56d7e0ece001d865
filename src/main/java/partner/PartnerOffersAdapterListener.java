/*
 * Offers-load listener with no members of its own; the offers screen hands it to the loader.
 */
package partner;

import app.partner.offers.PartnerOffersLoader;

public final class PartnerOffersAdapterListener implements PartnerOffersLoader.OffersLoadListener {
}
