package app.feature;

import android.os.Handler;

/** The handler. */
public final class HandlerHolder {
  /** Singleton instance. */
  public static HandlerHolder instance;
  /** Ready. */
  public volatile boolean ready;

  /** Conctructs instance. */
  public HandlerHolder() {
    // Constructing a Handler with no Looper argument requires a Looper on the current thread.
    new Handler();
    this.ready = false;
  }
}
