package events;

/**
 * Posted on the event bus, sticky, with the utm_content of the install referrer; source tells
 * where the value came from (1 is the Play install referrer broadcast).
 */
public final class ReferrerContentEvent {
    public final String content;
    public final int source;

    public ReferrerContentEvent(String content, int source) {
        this.content = content;
        this.source = source;
    }
}
