package ru.dalvetix.screens.customergroups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ru.dalvetix.R;
import testing.MktSession;

/**
 * Job 30, special client lists: the rows "inactive clients" and "black list" of the groups screen
 * open their lists, filled from the server (passive) or from the local clients (blocked).
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialClientListsJobTest {

    @After
    public void forgetPaidList() {
        MktSession.forgetPaidList();
    }

    /** Taps the groups row with the given title (view mode: the special groups lead the list). */
    private static void tapGroup(CustomerGroupsActivity groups, String title) {
        ListView list = groups.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (title.equals(String.valueOf(((ru.dalvetix.model.customergroups.CustomerGroup) item).name))) {
                list.performItemClick(list.getChildAt(i), i, i);
                MktSession.waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null);
                return;
            }
        }
        throw new AssertionError("no group " + title);
    }

    @Test
    public void inactiveClientsComeFromServer() {
        MktSession session = MktSession.signIn(true);
        JsonObject olga = session.addClient("Ольга", "+79990000011");
        session.addClient("Пётр", "+79990000012");
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DAY_OF_YEAR, -120);
        JsonObject visit = new JsonObject();
        visit.addProperty("contact_id", olga.get("id").getAsInt());
        visit.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(longAgo.getTime()));
        session.server.store.insert(session.masterId, "/master/events", visit);

        CustomerGroupsActivity groups = MktSession.open(CustomerGroupsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerGroupsActivity.class));
        tapGroup(groups, groups.getString(R.string.group_passive_customers));
        PassiveCustomersActivity passive = MktSession.follow(groups, PassiveCustomersActivity.class);
        RecyclerView list = passive.findViewById(R.id.recycler);
        MktSession.waitFor(() -> passive.adapter.items.size() == 1);

        assertEquals(olga.get("id").getAsInt(), ((ru.dalvetix.model.Contact) passive.adapter.items.get(0)).id);
    }

    @Test
    public void blackListShowsBlockedClients() {
        MktSession session = MktSession.signIn(true);
        JsonObject blocked = session.addClient("Игорь", "+79990000013");
        blocked.addProperty("is_blocked", true);
        session.addClient("Нина", "+79990000014");
        session.syncContacts();

        CustomerGroupsActivity groups = MktSession.open(CustomerGroupsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerGroupsActivity.class));
        tapGroup(groups, groups.getString(R.string.group_black_list));
        BlackListGroupActivity blackList = MktSession.follow(groups, BlackListGroupActivity.class);
        ListView list = blackList.findViewById(R.id.list_view);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(blocked.get("id").getAsInt(), ((ru.dalvetix.model.Contact) list.getAdapter().getItem(0)).id);
    }
}
