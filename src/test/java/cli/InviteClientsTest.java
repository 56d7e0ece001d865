/*
 * Drives the client list through a multi-select SMS invite and checks the intent the app starts. A
 * test SMS compose activity is registered first so the SENDTO intent can resolve. Two clients are
 * then added, selected and invited. Started activities are polled until the SENDTO intent turns
 * up, and its recipients and body are checked.
 */
package cli;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.SignedInMaster;

/**
 * A long press in the client list starts selection; the ticked clients are invited through
 * the SMS app, addressed to all of them, with the server's invite text, the master's name put in.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteClientsTest {

    @Test
    public void selectedClientsAreInvitedBySms() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        ComponentName smsApp = new ComponentName("org.example.sms", "org.example.sms.Compose");
        // Registering the activity with a SENDTO filter that has the default category and the
        // smsto scheme lets the shadow package manager resolve the invite intent to an app.
        shadowOf(master.app.getPackageManager()).addActivityIfNotPresent(smsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(master.app.getPackageManager()).addIntentFilterForActivity(smsApp, filter);

        ContactFragmentActivity list = CliScreens.clientList(master);
        CliScreens.addClient(list, "Ольга Смирнова", "9001234567");
        CliScreens.addClient(list, "Ирина Петрова", "9007654321");
        RecyclerView rows = list.findViewById(R.id.list);
        // Both rows, including the long-pressed one, are tapped afterwards, and the assertion
        // below expects both numbers among the recipients.
        CliScreens.row(rows, "Ольга Смирнова").performLongClick();
        CliScreens.row(rows, "Ольга Смирнова").performClick();
        CliScreens.row(rows, "Ирина Петрова").performClick();
        list.findViewById(R.id.add).performClick();
        list.findViewById(R.id.invite_selection).performClick();

        // A one-slot array lets the polling lambda keep the intent, since a lambda may only read
        // effectively final locals.
        Intent[] sms = new Intent[1];
        SignedInMaster.waitFor("SMS app opened", () -> {
            // other screens the list may have opened before (e.g. its hint) are passed over
            Intent next = shadowOf(list).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so any intent other than
            // SENDTO is dropped for good.
            if (next != null && Intent.ACTION_SENDTO.equals(next.getAction())) {
                sms[0] = next;
            }
            return sms[0] != null;
        });
        // For an smsto URI the scheme-specific part is the recipient list; the test expects each
        // number with a leading 7 and ';' between them.
        String to = sms[0].getData().getSchemeSpecificPart();
        assertTrue(to, to.contains("79001234567") && to.contains("79007654321") && to.contains(";"));
        String body = sms[0].getStringExtra("sms_body");
        assertTrue(body, body.startsWith("Здравствуйте! Это ") && !body.contains("{username}"));
    }
}
