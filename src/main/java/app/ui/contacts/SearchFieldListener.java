/*
 * Serves the contacts fragment in two roles: it clears the search field when the right-hand
 * drawable is tapped, and it hands a loaded list to the fragment for display.
 */
package app.ui.contacts;

import android.text.Editable;

import app.clients.ListLoader;

import java.util.List;

import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

public final class SearchFieldListener implements EditTextDrawableClickable.OnDrawableClickListener, ListLoader.ResultListener {
    public final ContactsFragment fragment;

    public SearchFieldListener(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    @Override // ru.eldenex.screens.profile.view.EditTextDrawableClickable.OnDrawableClickListener
    public final void onDrawableClick(EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition drawablePosition) {
        Editable text;
        ContactsFragment contactsFragment = this.fragment;
        // Taps on any other drawable, or a null text, change nothing; clearing the Editable in
        // place empties the field the user sees.
        if (drawablePosition == EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition.RIGHT && (text = contactsFragment.getBinding().searchField.getText()) != null) {
            text.clear();
        }
    }

    @Override // app.clients.ListLoader.ResultListener
    public final void onResult(List list) {
        ContactsFragment contactsFragment = this.fragment;
        // Delegates to the fragment's static helper, passing the fragment explicitly.
        ContactsFragment.showContactsList(contactsFragment, list);
    }
}
