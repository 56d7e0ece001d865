/*
 * A unit of work with one no-argument method that returns nothing.
 */
package app.concurrent;

public interface Job {
  void run();
}
