package acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.prepayment.WithdrawActivity;
import testing.SignedInMaster;

/**
 * Job 65: the prepayment screen shows the collected balance; "withdraw" opens the withdraw screen
 * with the whole balance and its commission, and the withdrawal reaches the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void balanceIsWithdrawnToTheCard() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject settings = new JsonObject();
        settings.addProperty("accept", true);
        AccScreens.record(master).add("prepayment", settings);
        AccScreens.reload(master);
        JsonObject card = new JsonObject();
        card.addProperty("payment_method", "**** 4242");
        card.addProperty("service", "stand-in bank");
        master.insert("/master/payment_methods", card);
        // a client's prepayment of a session (the client side makes it)
        JsonObject prepayment = new JsonObject();
        prepayment.addProperty("operation_type", "prepayment");
        prepayment.addProperty("authorization", false);
        prepayment.addProperty("payment_purpose_id", 1);
        prepayment.addProperty("status", "success");
        prepayment.addProperty("amount", 150000);
        master.insert("/master/service_payments", prepayment);

        PrepaymentSettingsActivity screen = Robolectric.buildActivity(PrepaymentSettingsActivity.class,
                new Intent(master.app, PrepaymentSettingsActivity.class)).setup().get();
        SignedInMaster.waitFor("balance", () -> screen.withdrawController.balanceView.getVisibility() == View.VISIBLE
                && screen.withdrawController.account != null);
        assertTrue(screen.withdrawController.balanceView.getText().toString(),
                screen.withdrawController.balanceView.getText().toString().replaceAll("\\D", "").startsWith("1500"));
        SignedInMaster.waitFor("withdraw button", () -> screen.withdrawController.withdrawView.hasOnClickListeners());
        screen.withdrawController.withdrawView.performClick();

        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                AccScreens.started(screen, WithdrawActivity.class)).setup().get();
        assertEquals("1500", withdraw.amountEdit.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SignedInMaster.waitFor("commission", () -> withdraw.withdrawButton.isEnabled());
        assertEquals("45", withdraw.commissionHint.getText().toString());
        withdraw.withdrawButton.performClick();
        SignedInMaster.waitFor("withdrawn", withdraw::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        boolean found = false;
        for (JsonObject payment : master.server.store.list(master.masterId, "/master/service_payments")) {
            found |= "withdraw".equals(payment.get("operation_type").getAsString()) && payment.get("amount").getAsLong() == 150000;
        }
        assertTrue("no withdrawal at the bank", found);
    }
}
