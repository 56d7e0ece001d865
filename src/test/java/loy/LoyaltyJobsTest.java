package loy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.discount.ActionsActivity;
import ru.dalvetix.screens.discount.EditActionActivity;
import ru.dalvetix.screens.loyalty.LoyaltySettingsActivity;
import ru.dalvetix.screens.loyalty.LoyaltyStepEditActivity;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;
import testing.MktSession;

/**
 * LOY jobs from the screens the app opens: discounts (57) and loyalty (58) from the cards of the
 * clients hub (MainActivity's clients screen), partner offers (51) and the catalogue's new-clients
 * screen (49) from MainActivity's extras (the push intents start_with_offers / new_clients).
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyJobsTest {

    @After
    public void forgetPaidList() {
        MktSession.forgetPaidList();
    }

    private static MktSession signIn(boolean paid) {
        MktSession session = MktSession.signIn(paid);
        MktSession.waitFor(() -> GlobalData.getInstance().getCurrentMaster() != null);
        return session;
    }

    private static <T extends Activity> T open(Class<T> type) {
        return MktSession.open(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** The clients hub of MainActivity (extra clients_list, as the drawer's clients item): taps a card. */
    private static <T extends Activity> T fromClientsHub(int card, Class<T> type) {
        MainActivity main = MktSession.open(MainActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("clients_list", true));
        main.findViewById(card).performClick();
        return MktSession.follow(main, type);
    }

    /** Job 57: the server's discount is listed; its price changed in the editor reaches the server. */
    @Test
    public void discountIsListedAndRepriced() {
        MktSession session = signIn(true);
        JsonObject service = new JsonObject();
        service.addProperty("name", "Маникюр");
        service.addProperty("price", 1500);
        int serviceId = session.server.store.insert(session.masterId, "/master/services", service).get("id").getAsInt();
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
        int discountId = session.server.store.insert(session.masterId, "/master/services/discounts", discount).get("id").getAsInt();

        ActionsActivity actions = fromClientsHub(R.id.actions, ActionsActivity.class);
        MktSession.waitFor(() -> actions.adapter.getCount() == 1);
        ListView list = actions.findViewById(R.id.action_list);
        list.performItemClick(null, 0, 0);
        EditActionActivity editor = MktSession.follow(actions, EditActionActivity.class);
        EditText price = editor.findViewById(R.id.action_service_new_cost);

        price.setText("");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        MktSession.idle();
        assertFalse("an empty price is refused", editor.isFinishing());

        price.setText("1000");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        MktSession.waitFor(editor::isFinishing);
        JsonObject saved = session.server.store.find(session.masterId, "/master/services/discounts", discountId);
        assertEquals(1000, saved.get("price").getAsDouble(), 0.001);
    }

    /** Job 58: the programme switched on, a step added; the step and the flag reach the server. */
    @Test
    public void loyaltyStepIsAdded() {
        MktSession session = signIn(true);
        LoyaltySettingsActivity settings = fromClientsHub(R.id.loyalty_program, LoyaltySettingsActivity.class);
        Switch loyalty = settings.findViewById(R.id.loyalty_switch);
        loyalty.performClick();
        View add = settings.findViewById(R.id.add_step_button);
        MktSession.waitFor(() -> add.getVisibility() == View.VISIBLE);

        add.performClick();
        LoyaltyStepEditActivity step = MktSession.follow(settings, LoyaltyStepEditActivity.class);
        ((EditText) step.findViewById(R.id.loyalty_sessions)).setText("5");
        ((EditText) step.findViewById(R.id.loyalty_percent)).setText("10");
        shadowOf(step).clickMenuItem(R.id.action_save);
        MktSession.waitFor(step::isFinishing);
        List<JsonObject> steps = session.server.records(session.masterId, "/master/loyalty_program_steps");
        assertEquals(1, steps.size());
        assertEquals(5, steps.get(0).get("events_count").getAsInt());
        assertEquals(10, steps.get(0).get("discount").getAsInt());

        shadowOf(settings).receiveResult(new Intent(settings, LoyaltyStepEditActivity.class), Activity.RESULT_OK, new Intent());
        MktSession.waitFor(() -> settings.stepsAdapter.getCount() == 1);
        settings.onBackPressed();
        MktSession.waitFor(settings::isFinishing);
        assertTrue(session.server.master(session.masterId).get("loyalty_program_enabled").getAsBoolean());
    }

    /** Job 58, unpaid: the switch meets the paid-feature gate and goes back off. */
    @Test
    public void unpaidLoyaltySwitchGoesBackOff() {
        signIn(false);
        LoyaltySettingsActivity settings = open(LoyaltySettingsActivity.class);
        Switch loyalty = settings.findViewById(R.id.loyalty_switch);
        loyalty.performClick();
        MktSession.waitFor(() -> !loyalty.isChecked());

        assertEquals(View.GONE, settings.findViewById(R.id.add_step_button).getVisibility());
    }

    /** Job 51: the offers list from the server; a tap opens the offer with its promo code. */
    @Test
    public void partnerOfferOpens() {
        MktSession session = signIn(false);
        JsonObject offer = new JsonObject();
        offer.addProperty("partner_name", "Лаки и Ко");
        offer.addProperty("description", "Скидка на лаки");
        offer.addProperty("promocode", "NAIL10");
        offer.addProperty("discount", 10);
        session.server.store.insert(session.masterId, "/master/partner_offers", offer);

        MainActivity main = MktSession.open(MainActivity.class,
                new Intent(session.app, MainActivity.class).putExtra("start_with_offers", true));
        RecyclerView list = main.findViewById(R.id.recycler);
        MktSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.getChildAt(0).performClick();
        PartnerDetailsActivity details = MktSession.follow(main, PartnerDetailsActivity.class);

        assertEquals("Лаки и Ко", ((TextView) details.findViewById(R.id.partner_name)).getText().toString());
        assertEquals("NAIL10", ((TextView) details.findViewById(R.id.partner_promocode)).getText().toString());
    }

    /** Job 49: a master with an empty profile asks for a catalogue place and sees what is missing. */
    @Test
    public void catalogueRequestShowsMissingProfileParts() {
        MktSession session = signIn(false);
        MainActivity main = MktSession.open(MainActivity.class,
                new Intent(session.app, MainActivity.class).putExtra("new_clients", true));
        View request = main.findViewById(R.id.catalog_request);
        MktSession.waitFor(() -> request.getVisibility() == View.VISIBLE);

        request.performClick();
        Intent rules = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(rules, Activity.RESULT_OK, new Intent());
        View errors = main.findViewById(R.id.errors_layout);
        MktSession.waitFor(() -> errors.getVisibility() == View.VISIBLE);

        assertTrue(((android.view.ViewGroup) errors).getChildCount() > 0);
        assertFalse(session.server.master(session.masterId).has("marketplace_status"));
    }
}
