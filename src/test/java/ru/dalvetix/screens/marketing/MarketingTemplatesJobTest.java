package ru.dalvetix.screens.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.marketing.template_edit.MarketingTemplateEditActivity;
import testing.MktSession;

/**
 * Job 54, marketing auto-messages: the marketing settings screen (profile settings → marketing),
 * behind the paid "marketing_tools" feature; a birthday message for all clients is added.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingTemplatesJobTest {

    @After
    public void forgetPaidList() {
        MktSession.forgetPaidList();
    }

    private static MarketingSettingsActivity openSettings() {
        return MktSession.open(MarketingSettingsActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MarketingSettingsActivity.class));
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void addsBirthdayMessage() {
        MktSession session = MktSession.signIn(true);
        MarketingSettingsActivity settings = openSettings();

        settings.findViewById(R.id.add_notification).performClick();
        MktSession.waitFor(() -> shadowOf(settings).peekNextStartedActivityForResult() != null);
        MarketingNotificationAddActivity add = MktSession.follow(settings, MarketingNotificationAddActivity.class);
        RecyclerView types = add.findViewById(R.id.list_view);
        types.measure(0, 0);
        types.layout(0, 0, 720, 2000);
        rowWithText(types, "День рождения").findViewById(R.id.select_click).performClick();
        MarketingTemplateEditActivity editor = MktSession.follow(add, MarketingTemplateEditActivity.class);

        ((EditText) editor.findViewById(R.id.notification_text)).setText("%{client_name}, с днём рождения!");
        editor.findViewById(R.id.add_clients).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        ArrayList<Integer> all = new ArrayList<>();
        all.add(-4);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("ContactGroupSelectionActivity.EXTRA_GROUPS_IDS", all));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        MktSession.waitFor(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<JsonObject> saved = session.server.records(session.masterId, "/master/date_event_templates");
        assertEquals(1, saved.size());
        JsonObject event = saved.get(0).getAsJsonObject("date_event");
        assertEquals("birthday", event.get("type").getAsString());
        JsonObject notice = event.getAsJsonArray("notices").get(0).getAsJsonObject();
        assertEquals("%{client_name}, с днём рождения!", notice.get("template").getAsString());
        assertEquals("all", notice.getAsJsonArray("contact_ids").get(0).getAsString());
    }

    /** A text with an unknown placeholder is refused with the renderer's message; nothing is saved. */
    @Test
    public void wrongPlaceholderIsRefused() {
        MktSession session = MktSession.signIn(true);
        MarketingSettingsActivity settings = openSettings();
        settings.findViewById(R.id.add_notification).performClick();
        MktSession.waitFor(() -> shadowOf(settings).peekNextStartedActivityForResult() != null);
        MarketingNotificationAddActivity add = MktSession.follow(settings, MarketingNotificationAddActivity.class);
        RecyclerView types = add.findViewById(R.id.list_view);
        types.measure(0, 0);
        types.layout(0, 0, 720, 2000);
        rowWithText(types, "День рождения").findViewById(R.id.select_click).performClick();
        MarketingTemplateEditActivity editor = MktSession.follow(add, MarketingTemplateEditActivity.class);

        ((EditText) editor.findViewById(R.id.notification_text)).setText("%{unknown}");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        MktSession.idle();

        assertFalse(editor.isFinishing());
        assertTrue(session.server.records(session.masterId, "/master/date_event_templates").isEmpty());
    }

    /** An unpaid master gets the paid-feature dialog; the add screen does not open. */
    @Test
    public void unpaidMasterMeetsPaywall() {
        MktSession.signIn(false);
        MarketingSettingsActivity settings = openSettings();
        settings.findViewById(R.id.add_notification).performClick();
        MktSession.waitFor(() -> ru.dalvetix.screens.customergroups.CustomerGroupsJobTest.findDialog(settings) != null);

        assertEquals(null, shadowOf(settings).peekNextStartedActivityForResult());
    }
}
