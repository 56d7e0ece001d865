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
        owner.server.master(id).addProperty("first_name", firstName);
        JsonObject link = new JsonObject();
        link.addProperty("employee_id", id);
        owner.insert("/salon/employees", link);
        return id;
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
