package helpers;

import app.api.callbacks.SalonRepository;

/**
 * Web links into the master's cabinet: the base address ends in "session_key=", and the signed-in
 * master's session key is appended to it.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    private static String sessionKey() {
        return SalonRepository.getInstance().getSessionKey();
    }

    /** Appends the session key to the address in url and returns the address. */
    public static String withSessionKey(StringBuilder url) {
        url.append(sessionKey());
        return url.toString();
    }

    public static String appendSessionKey(StringBuilder url) {
        return withSessionKey(url);
    }

    public static String addSessionKey(StringBuilder url) {
        return withSessionKey(url);
    }

    public static String completeUrl(StringBuilder url) {
        return withSessionKey(url);
    }

    public static String buildString(StringBuilder url) {
        return withSessionKey(url);
    }

    public static String toUrl(StringBuilder url) {
        return withSessionKey(url);
    }

    public static String buildUrl(StringBuilder url) {
        return withSessionKey(url);
    }

    /** The address followed by the session key, for more parts to be appended. */
    public static StringBuilder appendSessionKey(String url) {
        return new StringBuilder(url).append(sessionKey());
    }

    public static String resolveUrl(CharSequence url) {
        return url.toString();
    }
}
