/*
 * Forwards each focus change of the phone field first to the PhoneFormatWatcher and then, when one
 * is set, to the CountryPhoneView's own focus listener.
 */
package ui.widgets;

import android.view.View;

import app.util2.PhoneFormatWatcher;

import ru.dalvetix.view.CountryPhoneView;

/** The wrapping focus listener. */
public final class CountryPhoneFocusListener implements View.OnFocusChangeListener {
  /** Phone view. */
  public final CountryPhoneView cphone;
  /** Focus listener. */
  public final PhoneFormatWatcher listener;

  public CountryPhoneFocusListener(final CountryPhoneView view, final PhoneFormatWatcher l) {
    super();
    this.cphone = view;
    this.listener = l;
  }

  @Override
  public final void onFocusChange(final View view, final boolean focus) {
    this.listener.onFocusChange(view, focus);
    // focusChangeListener is optional; when it is null only the watcher is told.
    if (this.cphone.focusChangeListener != null) {
      this.cphone.focusChangeListener.onFocusChange(view, focus);
    }
  }
}
