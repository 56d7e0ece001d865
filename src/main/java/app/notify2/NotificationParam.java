package app.notify2;

import java.io.Serializable;

/**
 * One parameter a notification text may hold, such as the session date or the client's name. It
 * appears in the text as its placeholder, e.g. "%{date}"; title names it on the chips and value is
 * the sample shown in the preview. Serializable because NotificationSettings2 writes its list of
 * parameters to a Parcel with writeSerializable.
 */
public final class NotificationParam implements Serializable {

    /** Template key, the name between the braces. */
    public String key;
    public String title;
    public String value;

    /**
     * The text that stands for this parameter in a template: "%{" + key + "}".
     */
    public final String placeholder() {
        return "%{" + key + "}";
    }
}
