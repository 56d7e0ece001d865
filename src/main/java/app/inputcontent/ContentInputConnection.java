/*
 * Wraps an InputConnection, created non-mutable, so rich content committed by a keyboard is
 * offered to a listener before the wrapped connection receives it.
 */
package app.inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final CommitListener listener;

    public ContentInputConnection(InputConnection inputConnection, CommitListener listener) {
        super(inputConnection, false);
        this.listener = listener;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags,
        Bundle opts) {
        CommitListener listener = this.listener;
        // The compat wrapper is built only on API 25 and later and only for non-null info; in
        // every other case the listener receives null.
        InputContentInfoCompat inputContentInfoCompat =
            inputContentInfo == null || Build.VERSION.SDK_INT < 25
                ? null
                : new InputContentInfoCompat(
                    new InputContentInfoCompat.Api25ContentInfo(inputContentInfo));
        // If the listener returns true, the wrapped connection's commitContent is never called.
        return ((ActionDispatcher) listener)
            .onCommitContent(inputContentInfoCompat, flags, opts)
            || super.commitContent(inputContentInfo, flags, opts);
    }
}
