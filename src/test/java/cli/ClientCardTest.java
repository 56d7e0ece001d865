/*
 * Seeds one client on the server, opens the client list the way the app reaches it, taps her row,
 * and checks that the card shows her name and phone and was opened with her server id as its
 * contact_id extra.
 */
package cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.ApptFixtures;
import testing.MainScreen;
import testing.SignedInMaster;

/** A tap on a client in the list opens the client card with the client's details (entered on another device). */
@RunWith(RobolectricTestRunner.class)
public class ClientCardTest {

    @Test
    public void tapInListOpensCardWithNameAndPhone() {
        SignedInMaster master = SignedInMaster.create();
        ApptFixtures.client(master, "Ольга Смирнова", "+79001234567");
        ContactFragmentActivity list = CliScreens.clientList(master);

        CustomerCardDBActivity card = CliScreens.openCard(list, "Ольга Смирнова");
        // The card fills its fragment container only after it opens, so the test waits for the
        // name before reading anything else from it.
        SignedInMaster.waitFor("card shown", () -> MainScreen.texts(card.findViewById(R.id.fragment_container))
                .contains("Ольга Смирнова"));
        // Dropping every non-digit makes the check ignore whatever spaces, dashes or plus sign the
        // card adds, so only the ten digits typed must appear.
        String shown = MainScreen.texts(card.findViewById(R.id.fragment_container)).toString().replaceAll("\\D", "");
        assertTrue(shown, shown.contains("9001234567"));
        // The default of -1 makes a missing extra fail against the real id instead of matching by
        // chance.
        assertEquals(CliScreens.named(master, "Ольга Смирнова").get("id").getAsInt(),
                card.getIntent().getIntExtra("contact_id", -1));
    }
}
