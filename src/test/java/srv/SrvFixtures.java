package srv;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import testing.MainScreen;
import testing.SignedInMaster;

/** Records of the salon area put into the stand-in as another device would, and the rows the screens show. */
public final class SrvFixtures {
    private SrvFixtures() {
    }

    /** An employee of the owner's salon (its own master account, linked to the owner). */
    public static int employee(SignedInMaster owner, String firstName) {
        int id = owner.server.addMaster("emp" + System.nanoTime() + "@example.org", "secret2");
        owner.server.store.master(id).addProperty("first_name", firstName);
        JsonObject link = new JsonObject();
        link.addProperty("employee_id", id);
        owner.insert("/salon/employees", link);
        return id;
    }

    /** Gives the master a kind on the server (as after the profile's kinds were saved elsewhere). */
    static void withKind(SignedInMaster master, int kindId, String name, int groupId) {
        JsonObject kind = new JsonObject();
        kind.addProperty("id", kindId);
        kind.addProperty("name", name);
        kind.addProperty("services_group_id", groupId);
        JsonArray ids = new JsonArray();
        ids.add(kindId);
        JsonArray kinds = new JsonArray();
        kinds.add(kind);
        master.server.store.master(master.masterId).add("master_kind_ids", ids);
        master.server.store.master(master.masterId).add("master_kinds", kinds);
    }

    /** The row of a list of views (laid out by the screen) that shows the text, once it is shown. */
    static View row(ViewGroup rows, String text) {
        View[] found = new View[1];
        SignedInMaster.waitFor("row " + text, () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (MainScreen.texts(rows.getChildAt(i)).contains(text)) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        SignedInMaster.waitFor("pause", () -> System.currentTimeMillis() > end);
    }
}
