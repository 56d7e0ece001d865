/*
 * Logger that writes to Android's log under a fixed tag, filtering by the declaration order of
 * Level against the level from the provider.
 */
package app.log;

import android.util.Log;


import r4.c;
import kotlin.jvm.internal.Intrinsics;

public final class AndroidLogger implements Logger {
    public final String tag = "VKSdkApi";

    public c<? extends Logger.Level> minLevel;

    public AndroidLogger(c levelProvider) {
        this.minLevel = levelProvider;
    }

    @Override
    public final c<Logger.Level> getLevelProvider() {
        return (c<Logger.Level>)this.minLevel;
    }

    @Override
    public final void log(Level level, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(level, "level");
        // Drops levels declared before the minimum: with WARNING as the minimum, DEBUG is dropped
        // and ERROR is written.
        if (this.minLevel.getValue().ordinal() > level.ordinal()) {
            return;
        }
        switch (level.ordinal()) {
            case 0:
                Log.v(this.tag, message, throwable);
                return;
            case 1:
                Log.d(this.tag, message, throwable);
                return;
            case 2:
                Log.w(this.tag, message, throwable);
                return;
            case 3:
                Log.e(this.tag, message, throwable);
                return;
            // NONE has the last ordinal, so it always passes the check above and reaches here
            // without being written.
            default:
                return;
        }
    }
}
