package trust;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.api.endpoint.EndpointHolder;

import retrofit.RestAdapter;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.api.json.JsonBodyConverter;

/**
 * Holds the one Retrofit client of the backend API. Its base URL is the stored endpoint setting
 * (EndpointHolder.KEY_ENDPOINT in salon_preferences); a change of that setting rebuilds the client.
 * Bodies are read and written by JsonBodyConverter (LoganSquare, else the shared Gson).
 */
public final class ApiProvider {
    public static RestAdapter client;
    public static SalonsAPI api;

    // SharedPreferences keeps its listeners weakly, so the listener is held here.
    static SharedPreferences.OnSharedPreferenceChangeListener endpointListener;
    static SharedPreferences listened;

    /** Reads the stored endpoint, follows later changes of it and builds the client. */
    public static synchronized void init() {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            EndpointHolder.endpoint = preferences.getString(EndpointHolder.KEY_ENDPOINT, EndpointHolder.endpoint);
            if (endpointListener == null) {
                endpointListener = (prefs, key) -> {
                    String stored = prefs.getString(EndpointHolder.KEY_ENDPOINT, null);
                    if (EndpointHolder.KEY_ENDPOINT.equals(key) && !TextUtils.isEmpty(stored) && !stored.equals(EndpointHolder.endpoint)) {
                        EndpointHolder.endpoint = stored;
                        resetClient();
                    }
                };
            }
            // A new application (as under Robolectric, one per test) brings new preferences.
            if (listened != preferences) {
                preferences.registerOnSharedPreferenceChangeListener(endpointListener);
                listened = preferences;
            }
        }
        resetClient();
    }

    /** Builds the client for EndpointHolder.endpoint and stores that endpoint as the setting. */
    public static synchronized void resetClient() {
        String endpoint = EndpointHolder.endpoint;
        SharedPreferences preferences = preferences();
        if (!TextUtils.isEmpty(endpoint) && preferences != null && !endpoint.equals(preferences.getString(EndpointHolder.KEY_ENDPOINT, null))) {
            preferences.edit().putString(EndpointHolder.KEY_ENDPOINT, endpoint).apply();
        }
        client = new RestAdapter.Builder()
                .setEndpoint(TextUtils.isEmpty(endpoint) ? EndpointHolder.DEFAULT_ENDPOINT : endpoint)
                .setConverter(new JsonBodyConverter(GsonCustomFactory.getGson()))
                .build();
        api = client.create(SalonsAPI.class);
    }

    public static SalonsAPI getApi() {
        if (api == null) {
            init();
        }
        return api;
    }

    public static SalonsAPI get() {
        return getApi();
    }

    public static SalonsAPI getInstance() {
        return getApi();
    }

    public static SalonsAPI getSalonsApi() {
        return getApi();
    }

    public static SalonsAPI getService() {
        return getApi();
    }

    public static SalonsAPI api() {
        return getApi();
    }

    private static SharedPreferences preferences() {
        SalonApp app = SalonApp.instance;
        return app == null ? null : app.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
    }
}
