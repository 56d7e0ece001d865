/*
 * Boolean-typed request for the inherited default method that ignores the JSON response body.
 */
package api;

import org.json.JSONObject;

/**
 * stats.trackVisitor
 */
public final class TrackVisitorRequest extends ApiRequest<Boolean> {
    @Override
    public final void handleResponse(JSONObject response) {}
}
