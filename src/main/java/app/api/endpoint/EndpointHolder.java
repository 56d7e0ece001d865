package app.api.endpoint;

/**
 * The backend endpoint (base URL) the API client talks to. ApiProvider keeps it in
 * salon_preferences under KEY_ENDPOINT, so a stored endpoint survives restarts, and rebuilds its
 * client when that setting changes. The endpoint resolver writes the endpoint that answered here.
 */
public final class EndpointHolder {
    public static final String KEY_ENDPOINT = "EndpointHolder.KEY_ENDPOINT";

    /** Stands in while no endpoint is stored: the first host of the resolver's list. */
    public static final String DEFAULT_ENDPOINT = "https://endpoint.example";

    public static volatile String endpoint;
}
