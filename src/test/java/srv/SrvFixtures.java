package srv;

import com.google.gson.JsonObject;

import app.api.callbacks.SalonRepository;
import testing.SignedInMaster;

/** An employee of the signed-in owner, put into the stand-in and loaded the way the salon screen loads it. */
final class SrvFixtures {
    private SrvFixtures() {
    }

    static int employee(SignedInMaster owner, String firstName) {
        int id = owner.server.addMaster("emp" + System.nanoTime() + "@example.org", "secret2");
        owner.server.store.master(id).addProperty("first_name", firstName);
        JsonObject link = new JsonObject();
        link.addProperty("employee_id", id);
        owner.insert("/salon/employees", link);
        return id;
    }

    /** Gives the master a kind (as the stand-in answers after the profile's kinds are saved) and reloads it. */
    static void withKind(SignedInMaster master, int kindId, String name, int groupId) {
        JsonObject kind = new JsonObject();
        kind.addProperty("id", kindId);
        kind.addProperty("name", name);
        kind.addProperty("services_group_id", groupId);
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        ids.add(kindId);
        com.google.gson.JsonArray kinds = new com.google.gson.JsonArray();
        kinds.add(kind);
        master.server.store.master(master.masterId).add("master_kind_ids", ids);
        master.server.store.master(master.masterId).add("master_kinds", kinds);
        SignedInMaster.Result<ru.dalvetix.model.User> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().loadMe(result, true);
        SignedInMaster.waitFor("master reloaded", () -> result.done
                && !ru.dalvetix.model.GlobalData.getInstance().getCurrentMaster().getMasterKinds().isEmpty());
    }

    static void loadEmployees() {
        SignedInMaster.Result<Object> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().loadEmployees(true, (retrofit.Callback) result);
        SignedInMaster.waitFor("employees loaded", () -> result.done);
        if (result.error != null) {
            throw new AssertionError("employees not loaded: " + result.error);
        }
    }

    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        SignedInMaster.waitFor("pause", () -> System.currentTimeMillis() > end);
    }
}
