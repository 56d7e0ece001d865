package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.api.callbacks.SalonRepository;
import app.bradavel.BradaVelManager;
import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Test support of the marketing tests (MKT): a master on the backend stand-in, signed in through
 * the app's own login call (SalonRepository.authorize, as the login screen does), clients seeded on
 * the stand-in and pulled by the app's contact sync, and a wait that runs the main looper while the
 * app's HTTP calls come back.
 */
public final class MktSession {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    public static final String PASSWORD = "secret1";

    public final Application app;
    public final BackendServer server;
    public final int masterId;
    public final String email;

    private MktSession(Application app, BackendServer server, int masterId, String email) {
        this.app = app;
        this.server = server;
        this.masterId = masterId;
        this.email = email;
    }

    /** A new master, paid or not (only test code may set paid), signed in on the app. */
    public static MktSession signIn(boolean paid) {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start();
        BackendServer.pointApp(app);
        idle();
        String email = "mkt" + COUNTER.incrementAndGet() + "@example.test";
        int masterId = server.addMaster(email, PASSWORD);
        server.setPaid(masterId, paid);

        Map<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        credentials.put("password", PASSWORD);
        Result<ru.dalvetix.model.User> login = new Result<>();
        SalonRepository.getInstance().authorize(credentials, login);
        waitFor(() -> login.done);
        if (login.error != null) {
            throw new AssertionError("login failed: " + login.error.getMessage());
        }
        // as MainActivity does once signed in: the paid-feature gates read this master's list
        Result<ru.dalvetix.model.BradaVel> paidStatus = new Result<>();
        SalonRepository.getInstance().loadPaidStatus(paidStatus);
        waitFor(() -> paidStatus.done);
        return new MktSession(app, server, masterId, email);
    }

    /**
     * Forgets the paid list loaded at sign-in (a static of the app, as sign-out does), so that later
     * tests of the run, which sign in without loading it, don't meet this master's gates.
     */
    public static void forgetPaidList() {
        BradaVelManager.cache = null;
    }

    /** A client on the stand-in; call syncContacts() to have the app load the list. */
    public JsonObject addClient(String firstName, String phone) {
        JsonObject contact = new JsonObject();
        contact.addProperty("first_name", firstName);
        contact.addProperty("name", firstName);
        contact.addProperty("phone", phone);
        contact.addProperty("is_from_contact_list", true);
        contact.addProperty("active", true);
        return server.store.insert(masterId, "/master/contacts", contact);
    }

    /** The app's contact sync (what the clients list runs), waited for. */
    public void syncContacts() {
        Result<Object> sync = new Result<>();
        SalonRepository.getInstance().loadContacts(sync);
        waitFor(() -> sync.done);
    }

    /** Starts an activity the way the app does (the given intent), created, started and resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the activity another screen started (its next started intent). */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, got " + next);
        }
        // started for a result: drop its entry too, so the next screen's started-for-result is its own
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(next)) {
            shadowOf(from).getNextStartedActivityForResult();
        }
        return open(type, next);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on the main thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** A retrofit callback that remembers its outcome. */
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
        public void failure(RetrofitError error) {
            this.error = error;
            done = true;
        }
    }
}
