/*
 * Holds the views of the customer-base screen as passed in, with no lookups or null checks. The 28
 * fields match the 28 constructor parameters one to one. They are eight sets of card, caption and
 * title, two status icons, the menu icon and the root. Many parameters share a type, so the
 * argument order is the only thing that keeps each view in its field.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Views of the customer-base screen (activity_db_customers_development): the menu icon and the
 * eight entry cards with their titles, captions and status icons. avitoStatus is only checked for
 * presence by the screen and is not kept.
 */
public final class DbCustomersBinding {
    /**
     * The screen's root, returned by getRoot.
     */
    public final FrameLayout root;
    /**
     * Each card below comes with a caption and a title field; the prefixes do not always match the
     * card's name.
     */
    public final CardView actionsCard;
    public final TextView actionsCaption;
    public final TextView actionsTitle;
    public final CardView avitoCustomersCard;
    public final TextView avitoCustomersCaption;
    public final TextView avitoCustomersTitle;
    public final CardView customerGroupsCard;
    public final TextView customersCaption;
    public final TextView customersTitle;
    /**
     * The menu icon at the top of the screen.
     */
    public final ImageView dbMenu;
    public final CardView loyaltyProgramCard;
    public final TextView loyaltyProgramCaption;
    public final TextView loyaltyProgramTitle;
    public final CardView marketingSettingsCard;
    public final TextView marketingSettingsCaption;
    public final TextView marketingSettingsTitle;
    public final TextView newClientsCaption;
    /**
     * One of the two status icons; the other is smsStatus.
     */
    public final ImageView newClientsStatus;
    public final TextView newClientsTitle;
    public final CardView newCustomersCard;
    public final CardView bravaZaCard;
    public final TextView bravaZaCaption;
    public final TextView bravaZaTitle;
    public final CardView smsSettingsCard;
    public final TextView smsSettingsCaption;
    public final TextView smsSettingsTitle;
    public final ImageView smsStatus;

    /**
     * Fifteen TextViews and eight CardViews sit among these parameters, so a swap between two of
     * the same type compiles and only shows at runtime.
     */
    public DbCustomersBinding(FrameLayout root,
            CardView actionsCard,
            TextView actionsCaption,
            TextView actionsTitle,
            CardView avitoCustomersCard,
            TextView avitoCustomersCaption,
            TextView avitoCustomersTitle,
            CardView customerGroupsCard,
            TextView customersCaption,
            TextView customersTitle,
            ImageView dbMenu,
            CardView loyaltyProgramCard,
            TextView loyaltyProgramCaption,
            TextView loyaltyProgramTitle,
            CardView marketingSettingsCard,
            TextView marketingSettingsCaption,
            TextView marketingSettingsTitle,
            TextView newClientsCaption,
            ImageView newClientsStatus,
            TextView newClientsTitle,
            CardView newCustomersCard,
            CardView bravaZaCard,
            TextView bravaZaCaption,
            TextView bravaZaTitle,
            CardView smsSettingsCard,
            TextView smsSettingsCaption,
            TextView smsSettingsTitle,
            ImageView smsStatus) {
        // Plain assignments; every field keeps exactly the view it was given, null included.
        this.root = root;
        this.actionsCard = actionsCard;
        this.actionsCaption = actionsCaption;
        this.actionsTitle = actionsTitle;
        this.avitoCustomersCard = avitoCustomersCard;
        this.avitoCustomersCaption = avitoCustomersCaption;
        this.avitoCustomersTitle = avitoCustomersTitle;
        this.customerGroupsCard = customerGroupsCard;
        this.customersCaption = customersCaption;
        this.customersTitle = customersTitle;
        this.dbMenu = dbMenu;
        this.loyaltyProgramCard = loyaltyProgramCard;
        this.loyaltyProgramCaption = loyaltyProgramCaption;
        this.loyaltyProgramTitle = loyaltyProgramTitle;
        this.marketingSettingsCard = marketingSettingsCard;
        this.marketingSettingsCaption = marketingSettingsCaption;
        this.marketingSettingsTitle = marketingSettingsTitle;
        this.newClientsCaption = newClientsCaption;
        this.newClientsStatus = newClientsStatus;
        this.newClientsTitle = newClientsTitle;
        this.newCustomersCard = newCustomersCard;
        this.bravaZaCard = bravaZaCard;
        this.bravaZaCaption = bravaZaCaption;
        this.bravaZaTitle = bravaZaTitle;
        this.smsSettingsCard = smsSettingsCard;
        this.smsSettingsCaption = smsSettingsCaption;
        this.smsSettingsTitle = smsSettingsTitle;
        // The last parameter; the order above must match the caller's argument list.
        this.smsStatus = smsStatus;
    }

    /**
     * Returns the root FrameLayout given first to the constructor.
     */
    public FrameLayout getRoot() {
        return root;
    }
}
