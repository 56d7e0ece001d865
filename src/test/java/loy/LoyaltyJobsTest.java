package loy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mkt.MktScreens;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.discount.ActionsActivity;
import ru.dalvetix.screens.discount.EditActionActivity;
import ru.dalvetix.screens.loyalty.LoyaltySettingsActivity;
import ru.dalvetix.screens.loyalty.LoyaltyStepEditActivity;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.view.CustomScrollView;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Loyalty from the launcher: discounts and the loyalty programme from the cards of the clients hub
 * (drawer "Clients"), partner offers and the catalogue's new-clients screen from the pushes
 * that open them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyJobsTest {

    /** The server's discount is listed; its price changed in the editor reaches the server. */
    @Test
    public void discountIsListedAndRepriced() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        JsonObject service = new JsonObject();
        service.addProperty("name", "Маникюр");
        service.addProperty("price", 1500);
        int serviceId = master.insert("/master/services", service).get("id").getAsInt();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 10);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JsonObject discount = new JsonObject();
        discount.addProperty("service_id", serviceId);
        discount.addProperty("price", 1200);
        discount.addProperty("begins_at", day.format(Calendar.getInstance().getTime()));
        discount.addProperty("ends_at", day.format(end.getTime()));
        JsonObject photo = new JsonObject();
        photo.addProperty("original", "http://127.0.0.1:1/p.jpg");
        discount.add("photo_versions", photo);
        int discountId = master.insert("/master/services/discounts", discount).get("id").getAsInt();

        ActionsActivity actions = MktScreens.card(MktScreens.clientsHub(master, "discounts"), R.id.actions, ActionsActivity.class);
        SignedInMaster.waitFor("discount listed", () -> actions.adapter.getCount() == 1);
        ListView list = actions.findViewById(R.id.action_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EditActionActivity editor = Screens.next(actions, EditActionActivity.class);
        EditText price = editor.findViewById(R.id.action_service_new_cost);

        price.setText("");
        MktScreens.menu(editor, R.id.action_save);
        assertFalse("an empty price is refused", editor.isFinishing());

        price.setText("1000");
        MktScreens.menu(editor, R.id.action_save);
        SignedInMaster.waitFor("editor closed", editor::isFinishing);
        JsonObject saved = master.server.store.find(master.masterId, "/master/services/discounts", discountId);
        assertEquals(1000, saved.get("price").getAsDouble(), 0.001);
    }

    /** The programme switched on, a step added; the step and the flag reach the server. */
    @Test
    public void loyaltyStepIsAdded() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        LoyaltySettingsActivity settings = MktScreens.card(MktScreens.clientsHub(master, "loyalty_program"),
                R.id.loyalty_program, LoyaltySettingsActivity.class);
        Switch loyalty = settings.findViewById(R.id.loyalty_switch);
        loyalty.performClick();
        View add = settings.findViewById(R.id.add_step_button);
        SignedInMaster.waitFor("add step shown", () -> add.getVisibility() == View.VISIBLE);

        add.performClick();
        LoyaltyStepEditActivity step = Screens.next(settings, LoyaltyStepEditActivity.class);
        ((EditText) step.findViewById(R.id.loyalty_sessions)).setText("5");
        ((EditText) step.findViewById(R.id.loyalty_percent)).setText("10");
        MktScreens.menu(step, R.id.action_save);
        Screens.result(settings, step);
        List<JsonObject> steps = master.server.records(master.masterId, "/master/loyalty_program_steps");
        assertEquals(1, steps.size());
        assertEquals(5, steps.get(0).get("events_count").getAsInt());
        assertEquals(10, steps.get(0).get("discount").getAsInt());

        SignedInMaster.waitFor("step listed", () -> settings.stepsAdapter.getCount() == 1);
        settings.onBackPressed();
        SignedInMaster.waitFor("settings closed", settings::isFinishing);
        assertTrue(master.server.master(master.masterId).get("loyalty_program_enabled").getAsBoolean());
    }

    /** Unpaid: the switch meets the paid-feature gate and goes back off. */
    @Test
    public void unpaidLoyaltySwitchGoesBackOff() {
        SignedInMaster master = SignedInMaster.create();
        LoyaltySettingsActivity settings = MktScreens.card(MktScreens.clientsHub(master, "loyalty_program"),
                R.id.loyalty_program, LoyaltySettingsActivity.class);
        Switch loyalty = settings.findViewById(R.id.loyalty_switch);
        loyalty.performClick();
        SignedInMaster.waitFor("switch back off", () -> !loyalty.isChecked());

        assertEquals(View.GONE, settings.findViewById(R.id.add_step_button).getVisibility());
    }

    /** The offers list from the server; a tap opens the offer with its promo code. */
    @Test
    public void partnerOfferOpens() {
        PartnerDetailsActivity details = openedPartnerOffer();

        assertEquals("Лаки и Ко", ((TextView) details.findViewById(R.id.partner_name)).getText().toString());
        assertEquals("NAIL10", ((TextView) details.findViewById(R.id.partner_promocode)).getText().toString());
    }

    /** A tap on the offer's promo code header opens it, its height animated. */
    @Test
    public void partnerPromocodeOpensAnimated() {
        PartnerDetailsActivity details = openedPartnerOffer();

        View dropdown = details.findViewById(R.id.partner_dropdown_promocode);
        dropdown.findViewById(R.id.header).performClick();
        // the animation sets the dropdown's height from its first frame on (its end gives wrap_content back)
        assertTrue("height animated", dropdown.getLayoutParams().height > 0);
    }

    /** An offer from the server, opened from the offers list by a tap. */
    static PartnerDetailsActivity openedPartnerOffer() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject offer = new JsonObject();
        offer.addProperty("partner_name", "Лаки и Ко");
        offer.addProperty("description", "Скидка на лаки");
        offer.addProperty("promocode", "NAIL10");
        offer.addProperty("discount", 10);
        master.insert("/master/partner_offers", offer);

        // the push "open_offer_list" opens MainActivity with this extra
        MainActivity main = Screens.main(master, "start_with_offers");
        RecyclerView list = main.findViewById(R.id.recycler);
        SignedInMaster.waitFor("offers listed", () -> MktScreens.row(list, "Лаки и Ко") != null);
        MktScreens.row(list, "Лаки и Ко").performClick();
        return Screens.next(main, PartnerDetailsActivity.class);
    }

    /** A master with an empty profile asks for a catalogue place and sees what is missing. */
    @Test
    public void catalogueRequestShowsMissingProfileParts() {
        SignedInMaster master = SignedInMaster.create();
        // the push "open_new_customers" opens MainActivity with this extra (the same screen as the
        // clients hub's "new customers" card; started here without the dashboard, whose late hint
        // screen, left open, would take the rules screen's result)
        MainActivity main = Screens.main(master, "new_clients");
        SignedInMaster.waitFor("request button", () -> main.findViewById(R.id.catalog_request) != null
                && main.findViewById(R.id.catalog_request).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.catalog_request).performClick();
        MarketplaceRulesActivity rules = Screens.next(main, MarketplaceRulesActivity.class);
        // The rules page is an outside web page the test can't render; the scroll to its end that
        // unlocks "accept" is given as the scroll view reports it.
        ((CustomScrollView) rules.findViewById(R.id.scroll)).onScrollChanged(0, 1, 0, 0);
        View accept = rules.findViewById(R.id.action_button);
        SignedInMaster.waitFor("accept unlocked", accept::isEnabled);
        accept.performClick();
        Screens.result(main, rules);
        android.view.ViewGroup errors = main.findViewById(R.id.errors_layout);
        SignedInMaster.waitFor("missing parts shown", () -> errors.getVisibility() == View.VISIBLE && errors.getChildCount() > 0);

        assertFalse(master.server.master(master.masterId).has("marketplace_status"));
    }
}
