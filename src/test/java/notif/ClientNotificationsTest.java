package notif;

import static testing.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.settings.modern.view.MessageEditView;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The drawer's clients hub, its "SMS settings" card, opens the client notifications;
 * switched on, the add chip lists the client reminders not used yet, the picked one opens in the
 * editor, and the channel chosen there is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientNotificationsTest {
    static final String SETTINGS = "/master/remind_start_settings_statuses";

    @Test
    public void reminderAddedFromHubIsSavedWithItsChannel() {
        SignedInMaster master = SignedInMaster.create();
        SmsSettingsActivity settings = notificationSettings(master);

        ViewGroup chips = settings.findViewById(R.id.chip_group);
        settings.findViewById(R.id.sms_switch).performClick();
        SignedInMaster.waitFor("chips shown", () -> chips.getVisibility() == View.VISIBLE && chips.getChildCount() > 0);
        chips.getChildAt(chips.getChildCount() - 1).performClick();

        ModernAddNotificationActivity add = Screens.next(settings, ModernAddNotificationActivity.class);
        RecyclerView list = add.findViewById(R.id.recycler);
        List<String> offered = texts(laidOut(list));
        // only the clients' reminders: the master's own "24 h" reminder is not offered here
        assertEquals(offered.toString(), 1, offered.stream().filter("За 24 часа до записи"::equals).count());
        rowWith(list, "За 24 часа до записи").findViewById(R.id.select_click).performClick();
        Screens.result(settings, add);

        ModernNotificationEditActivity editor = Screens.next(settings, ModernNotificationEditActivity.class);
        rowWith(editor.findViewById(R.id.chip_group_channels), "Push-уведомление").performClick();
        editor.findViewById(R.id.save).performClick();

        SignedInMaster.waitFor("setting saved", () -> "enabled".equals(customer24(master).get("is_active").getAsString()));
        assertEquals("enabled", customer24(master).get("enable_notification").getAsString());
        assertEquals("disabled", customer24(master).get("enable_sms").getAsString());
        SignedInMaster.waitFor("editor closed", editor::isFinishing);
        assertFalse(master.server.records(master.masterId, SETTINGS).stream().anyMatch(s ->
                "master".equals(s.get("target").getAsString()) && "enabled".equals(s.get("is_active").getAsString())));
    }

    /**
     * The "session moved" notice from the add list: its editor previews the text with sample values,
     * the old time (from_time) differing from the new one.
     */
    @Test
    public void movedSessionPreviewShowsTheOldAndTheNewTime() {
        SignedInMaster master = SignedInMaster.create();
        SmsSettingsActivity settings = notificationSettings(master);
        ModernAddNotificationActivity add = addList(settings);
        RecyclerView list = add.findViewById(R.id.recycler);
        // the first tap shows the notice's hint, the next one picks it
        rowWith(list, "Перенос записи").findViewById(R.id.select_click).performClick();
        Screens.next(add, NotificationInformationActivity.class);
        rowWith(list, "Перенос записи").findViewById(R.id.select_click).performClick();
        Screens.result(settings, add);

        ModernNotificationEditActivity editor = Screens.next(settings, ModernNotificationEditActivity.class);
        String preview = editor.messagePreview.getText().toString();
        Matcher moved = Pattern.compile("перенесена с (\\d+:\\d+) на \\S+ (\\d+:\\d+)").matcher(preview);
        assertTrue(preview, moved.find());
        assertNotEquals(preview, moved.group(2), moved.group(1));
    }

    /**
     * The editor's text loses its start ("Напоминаем: ") and then the last parameter chip is tapped:
     * the cursor goes behind the chip where it now is, and the editor does not crash.
     */
    @Test
    public void chipTappedAfterTextBeforeItWasDeletedPutsTheCursorBehindIt() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        SmsSettingsActivity settings = notificationSettings(MainScreen.main(master, "reminders_via_messengers"));
        ModernAddNotificationActivity add = addList(settings);
        rowWith(add.findViewById(R.id.recycler), "За 24 часа до записи").findViewById(R.id.select_click).performClick();
        Screens.result(settings, add);
        ModernNotificationEditActivity editor = Screens.next(settings, ModernNotificationEditActivity.class);

        MessageEditView text = editor.messageEditView;
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Напоминаем: ") && text.getText().toString().endsWith("%{master_name}"));
        text.getText().delete(0, "Напоминаем: ".length());
        laidOut((ViewGroup) editor.getWindow().getDecorView());
        // a tap on the left part of the last chip, away from its close icon
        int chipStart = text.getText().toString().indexOf("%{master_name}");
        float x = text.getLayout().getPrimaryHorizontal(chipStart) + text.getCompoundPaddingLeft();
        float y = text.getCompoundPaddingTop() + text.getLayout().getLineBaseline(0) / 2f;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(text.length(), text.getSelectionStart());
    }

    static JsonObject customer24(SignedInMaster master) {
        for (JsonObject setting : master.server.records(master.masterId, SETTINGS)) {
            if ("customer".equals(setting.get("target").getAsString()) && setting.get("period").getAsInt() == 24) {
                return setting;
            }
        }
        throw new AssertionError("no customer 24 h setting");
    }

    static ViewGroup laidOut(ViewGroup group) {
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 1080, 4000);
        return group;
    }

    static View rowWith(ViewGroup group, String text) {
        laidOut(group);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(group));
    }

    /** Drawer "Clients" → the hub's notification settings. */
    static SmsSettingsActivity notificationSettings(SignedInMaster master) {
        return notificationSettings(Screens.main(master, null));
    }

    static SmsSettingsActivity notificationSettings(MainActivity main) {
        MainScreen.drawer(main, R.string.title_clients);
        SignedInMaster.waitFor("hub shown", () -> main.findViewById(R.id.sms_settings) != null);
        main.findViewById(R.id.sms_settings).performClick();
        return Screens.next(main, SmsSettingsActivity.class);
    }

    /** The notifications switched on (an earlier test's master may have left them on), then the last chip's add list. */
    static ModernAddNotificationActivity addList(SmsSettingsActivity settings) {
        ViewGroup chips = settings.findViewById(R.id.chip_group);
        if (!((Switch) settings.findViewById(R.id.sms_switch)).isChecked()) {
            settings.findViewById(R.id.sms_switch).performClick();
        }
        SignedInMaster.waitFor("chips shown", () -> chips.getVisibility() == View.VISIBLE && chips.getChildCount() > 0);
        chips.getChildAt(chips.getChildCount() - 1).performClick();
        return Screens.next(settings, ModernAddNotificationActivity.class);
    }
}
