/*
 * Wraps a non-blocking, thread-safe queue of Job instances shared across threads.
 */
package app.concurrent;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class JobQueue {
  public final ConcurrentLinkedQueue<Job> queue = new ConcurrentLinkedQueue<>();
}
