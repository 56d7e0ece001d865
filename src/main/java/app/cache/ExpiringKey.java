/*
 * Stamps each key at creation with an expiry time, by default 30 seconds ahead.
 */
package app.cache;

public class ExpiringKey {

  public long expiresAt;

  public ExpiringKey() {
    long now = System.currentTimeMillis();
    expiresAt = now + getTtlMillis();
  }

  public long getTtlMillis() {
    return 30 * 1000;
  }
}
