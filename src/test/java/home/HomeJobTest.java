package home;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.HomeRoutes;
import prof.ProfScreens;
import ru.dalvetix.R;
import ru.dalvetix.screens.FAQActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.eldenex.screens.chatnote.switching.ChatNoteSwitchActivity;
import testing.MainScreen;
import testing.SignedInMaster;

/** HOME jobs from the launcher's MainActivity: 13 dashboard (the start screen), 14 its chat button, 87 drawer help, 59 support chat. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Test
    public void dashboardGreetsMaster() {
        SignedInMaster master = SignedInMaster.create();
        master.server.store.master(master.masterId).addProperty("first_name", "Вера");
        MainActivity main = ProfScreens.dashboard(master);
        TextView name = main.findViewById(R.id.db_name);
        SignedInMaster.waitFor("dashboard name", () -> name != null && name.getText().toString().contains("Вера"));
        assertTrue(((TextView) main.findViewById(R.id.db_greetings)).getText().length() > 0);
    }

    @Test
    public void dashboardChatButtonOpensSwitcherWithConversations() {
        SignedInMaster master = SignedInMaster.create();
        HomeRoutes.receive(master.server, master.masterId, "s_support", "Добрый день! Чем помочь?");
        MainActivity main = ProfScreens.dashboard(master);
        SignedInMaster.waitFor("dashboard", () -> main.findViewById(R.id.db_chat) != null);
        main.findViewById(R.id.db_chat).performClick();
        ChatNoteSwitchActivity switcher = Screens.next(main, ChatNoteSwitchActivity.class);
        SignedInMaster.waitFor("conversation listed", () -> Screens.texts(switcher).stream()
                .anyMatch(t -> t.contains("Добрый день! Чем помочь?")));
    }

    @Test
    public void helpOpensFaqAndPages() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = ProfScreens.dashboard(master);
        MainScreen.drawer(main, R.string.title_help);
        main.findViewById(R.id.help_faq).performClick();
        WebViewActivity page = Screens.next(main, WebViewActivity.class);
        assertEquals("https://app.example/faq", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        main.findViewById(R.id.our_faq).performClick();
        FAQActivity faq = Screens.next(main, FAQActivity.class);
        assertTrue(Screens.texts(faq).toString(), Screens.texts(faq).size() > 1);
    }

    @Test
    public void supportChatSendsMessage() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = ProfScreens.dashboard(master);
        MainScreen.drawer(main, R.string.title_help);
        main.findViewById(R.id.contact_us).performClick();
        ChatActivity chat = Screens.next(main, ChatActivity.class);
        ((EditText) chat.findViewById(R.id.message_input)).setText("Здравствуйте, вопрос");
        chat.findViewById(R.id.message_send).performClick();
        SignedInMaster.waitFor("message stored", () -> master.server.records(master.masterId, "/master/conversations/messages")
                .stream().anyMatch(m -> m.toString().contains("Здравствуйте, вопрос")));
    }
}
