/*
 * A DelegatingHandler constructed with 0, whose reset does nothing.
 */
package app.convert;

import salon.delegate.DelegatingHandler;

public final class DefaultStep extends DelegatingHandler {
  public DefaultStep() {
    super(0);
  }

  @Override
  public void reset() {}
}
