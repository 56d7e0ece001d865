/*
 * A content receiver that hands every payload back unchanged; one shared instance serves all
 * callers.
 */
package app.ui;

import androidx.annotation.NonNull;

public final class DefaultContentReceiver implements
        ContentReceiver {

    public static final DefaultContentReceiver INSTANCE = new DefaultContentReceiver();

    @Override
    public ContentInfo onReceiveContent(@NonNull final ContentInfo payload) {
        return payload;
    }
}
