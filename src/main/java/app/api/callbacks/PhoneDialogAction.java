/*
 * Bundles two unrelated actions that share three untyped fields whose meaning depends on the entry
 * point. call() reads them as a MasterErrorCallback, an ErrorRetrofit and a Map and shows a
 * dialog. run() reads them as a ContactListFragment, a query string and a Handler and loads
 * contacts. Each entry point casts at run time, so an object built with the other set of types
 * fails with ClassCastException.
 */
package app.api.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ErrorRetrofit;

import app.adapters.ContactAdapter;
import app.rx.Consumer;
import app.screens.ContactListFragment;
import app.data.SalonQueries;
import app.util2.AppUtils;

public final class PhoneDialogAction implements Consumer, AppUtils.DialogAction {
	public final Object owner, payload, extra;

	public PhoneDialogAction(final Object owner, final Object payload, final Object extra) {
		this.owner = owner;
		this.payload = payload;
		this.extra = extra;
	}

	@Override
	public final void call(final Object target) {
		MasterErrorCallback owner = (MasterErrorCallback) PhoneDialogAction.this.owner;
		ErrorRetrofit payload = (ErrorRetrofit) PhoneDialogAction.this.payload;
		Map extra = (Map) PhoneDialogAction.this.extra;
		final Activity activity = (Activity) target;
		Objects.requireNonNull(owner);
		// The dialog shows the server's message plus a fixed hint; the send button hands the
		// callback and map to PhoneLookupClickListener and the other button only dismisses.
		new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(payload.message + "\n" + owner.request.getContext().getString(R.string.error_message_reg_phone_occupied)).setPositiveButton(R.string.alert_dialog_send, new PhoneLookupClickListener(owner, extra)).setNegativeButton(R.string.alert_dialog_no, new DismissClickListener()).show();
	}

	@Override
	public final void run() {
		ContactListFragment owner = (ContactListFragment) PhoneDialogAction.this.owner;
		String payload = (String) PhoneDialogAction.this.payload;
		Handler extra = (Handler) PhoneDialogAction.this.extra;
		List<Contact> contacts;
		Objects.requireNonNull(owner);
		// A blank query loads the user's whole contact list; otherwise the trimmed query is
		// searched.
		if (AppUtils.isBlank(payload)) {
			contacts = SalonQueries.getContactListContacts(owner.getUser());
		}
		else {
			contacts = SalonQueries.searchContacts(owner.getUser(), payload.trim());
		}
		// Results are posted back through the Handler's thread; a search the list has moved past is
		// dropped.
		final List<Contact> found = contacts;
		extra.post(() -> {
			if (owner.getActivity() == null || owner.listView == null || !payload.trim().equalsIgnoreCase(owner.query)) {
				return;
			}
			owner.forceSearch = false;
			owner.adapter = new ContactAdapter(owner.getActivity(), found, owner.mode);
			owner.listView.setAdapter(owner.adapter);
			owner.progressBar.setVisibility(View.GONE);
			owner.onDataLoaded();
		});
	}
}
