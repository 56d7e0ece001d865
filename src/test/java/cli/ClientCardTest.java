package cli;

import testing.MainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import testing.ApptFixtures;
import testing.SignedInMaster;

/** Job 25: a tap on a client in the list opens the client card with the client's details. */
@RunWith(RobolectricTestRunner.class)
public class ClientCardTest {

    @Test
    public void tapInListOpensCardWithNameAndPhone() {
        SignedInMaster master = SignedInMaster.create();
        Contact client = ApptFixtures.client(master, "Ольга Смирнова", "+79001234567");

        CustomerCardDBActivity card = CliScreens.openCard(master, "Ольга Смирнова");
        SignedInMaster.waitFor("card shown", () -> MainScreen.texts(card.findViewById(R.id.fragment_container))
                .contains("Ольга Смирнова"));
        String shown = MainScreen.texts(card.findViewById(R.id.fragment_container)).toString().replaceAll("\\D", "");
        assertTrue(shown, shown.contains("9001234567"));
        assertEquals(client.id, card.getIntent().getIntExtra("contact_id", -1));
    }
}
