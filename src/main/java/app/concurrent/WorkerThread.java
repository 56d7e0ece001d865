package app.concurrent;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkerThread extends HandlerThread {

  public Handler handler;

  public WorkerThread(String threadName) {
    // Priority 10 is the background thread priority.
    super(threadName, 10);
  }

  /**
   * The thread must be started first, since getLooper waits for or needs a live looper.
   */
  public final void post(Runnable r) {
    ensureHandler();
    this.handler.post(r);
  }

  // The handler is created lazily, once the thread's looper exists.
  public final synchronized void ensureHandler() {
    if (this.handler != null) return;
    this.handler = new Handler(this.getLooper());
  }
}
