package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.callbacks.SalonRepository;
import app.bradavel.BradaVelManager;
import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.GlobalData;

/**
 * A master signed in through the app (SalonRepository.authorize, as the login screen does) against
 * the backend stand-in. Records a test needs are put into the stand-in first and reach the app the
 * way the app loads them.
 */
public final class SignedInMaster {
    public final BackendServer server;
    public final Application app;
    public final int masterId;

    private SignedInMaster(BackendServer server, Application app, int masterId) {
        this.server = server;
        this.app = app;
        this.masterId = masterId;
    }

    /** A new master (unique e-mail) in the stand-in, not signed in yet. */
    public static SignedInMaster create() {
        drainEarlierTests();
        // An earlier test's master's paid-feature list (a static cache, cleared by the app's logout).
        BradaVelManager.cache = null;
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.pointApp(app);
        String email = "master" + System.nanoTime() + "@example.org";
        int id = server.addMaster(email, "secret1");
        server.store.master(id).addProperty("first_name", "Анна");
        SignedInMaster master = new SignedInMaster(server, app, id);
        master.signIn(email, "secret1");
        return master;
    }

    /**
     * Answers to requests an earlier test left running arrive on this test's main looper; they
     * belong to a signed-out app and are dropped before this test signs in.
     */
    private static void drainEarlierTests() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable ignored) {
                // an earlier test's answer failing without its screen
            }
        }
    }

    /** Puts a record into the master's collection of the stand-in (e.g. "/master/services"). */
    public JsonObject insert(String collection, JsonObject record) {
        return server.store.insert(masterId, collection, record);
    }

    /** The master works every day of the week between the two slots (quarter hours), as the stand-in holds the week. */
    public void workingWeek(int startSlot, int endSlot) {
        JsonObject week = server.store.document(masterId, "/master/work_slots");
        for (String day : new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}) {
            JsonObject hours = new JsonObject();
            hours.addProperty("start", startSlot);
            hours.addProperty("end", endSlot);
            JsonArray list = new JsonArray();
            list.add(hours);
            week.add(day, list);
        }
    }

    private void signIn(String email, String password) {
        Map<String, String> fields = new HashMap<>();
        fields.put("email", email);
        fields.put("password", password);
        Result<ru.dalvetix.model.User> result = new Result<>();
        SalonRepository.getInstance().authorize(fields, result);
        waitFor("sign-in", () -> result.done);
        assertTrue("sign-in failed: " + result.error, result.error == null);
        waitFor("current master", () -> GlobalData.getInstance().getCurrentMaster() != null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A retrofit callback that remembers its answer. */
    public static final class Result<T> implements Callback<T> {
        public volatile boolean done;
        public volatile T value;
        public volatile RetrofitError error;

        @Override
        public void success(T t, Response response) {
            value = t;
            done = true;
        }

        @Override
        public void failure(RetrofitError e) {
            error = e;
            done = true;
        }
    }
}
