/*
 * Carries one activity result to a section. call() casts its argument to SessionSection and
 * forwards the stored request code, result code and intent to onActivityResult. EventActivity
 * creates one for each result and passes it to AppUtils.dispatchToAll along with its section list.
 */
package app.event;

import android.content.Intent;

import app.rx.Consumer;
import app.sessioncard.SessionSection;

public final class ActivityResultDispatch implements Consumer {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultDispatch(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void call(Object obj) {
        int requestCode = this.requestCode;
        int resultCode = this.resultCode;
        Intent data = this.data;
        ((SessionSection) obj).onActivityResult(requestCode, resultCode, data);
    }
}
