package paywall;

import android.view.View;

import app.ui.binding.PaywallSubscrBinding;

import m5.ScreenSection;

import settings.notification.ClickDispatcher;
import kotlin.jvm.functions.Function0;

/** Click binder. */
public final class ClickBinder extends ScreenSection {
    /** Binding with view. */
    public final PaywallSubscrBinding binding;
    /** Callback. */
    public final Function0<Integer> callback;
    /** Constructs a binder.*/
    public ClickBinder(final PaywallSubscrBinding bind, final Function0<Integer> listener) {
        super();
        // bindClick attaches the listener to this binding's action button, not to the view it is
        // given, so the binding is required.
        this.binding = bind;
        this.callback = listener;
    }

    /**
     * Binds click.
     *
     * @param view the view
     */
    public final void bindClick(final View view) {
        // 25 selects this binder's action in the shared dispatcher
        this.binding.next.setOnClickListener(new ClickDispatcher(this, 25));
  }
}
