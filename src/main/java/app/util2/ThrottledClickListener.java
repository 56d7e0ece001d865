/*
 * Forwards a click only when more than 500 ms have passed since the last forwarded one;
 * lastClickTime starts at 0, so the first click goes through.
 */
package app.util2;

import android.view.View;

public final class ThrottledClickListener implements View.OnClickListener {
  public View.OnClickListener delegate;
  public long lastClickTime;

  public ThrottledClickListener(View.OnClickListener delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public void onClick(View v) {
    if (Math.abs(System.currentTimeMillis() - this.lastClickTime) > 500) {
      this.delegate.onClick(v);
      // The time is taken after the delegate returns, so a slow handler pushes the window later.
      this.lastClickTime = System.currentTimeMillis();
    }
  }
}
