/*
 * Shows the clients screen inside a secondary header activity: it supplies a single-container
 * layout, sets the title from a string resource after creation, and on first creation puts a new
 * ContactsFragment into that container.
 */
package ru.eldenex.screens.development;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import activity.HeaderSecondaryActivity;

import app.ui.contacts.ContactsFragment;

import java.util.Objects;

import ru.dalvetix.R;
import androidx.fragment.app.FragmentTransaction;

public final class ContactFragmentActivity extends HeaderSecondaryActivity {
  public static final ContactFragmentActivity.Companion Companion = new ContactFragmentActivity.Companion();

  @Override
  public final int getContentLayoutId() {
    return R.layout.view_fragment_container;
  }

  @Override
  public final void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    setTitleText(getString(R.string.title_clients));

    View rootView = findViewById(R.id.fragment_container);
    // Throws NullPointerException with the message "rootView" if the layout has no
    // fragment_container view; the cast below also requires that view to be a FrameLayout.
    Objects.requireNonNull(rootView, "rootView");
    FrameLayout container = (FrameLayout) rootView;

    FragmentManager fm = getSupportFragmentManager();
    // Runs only on first creation; on recreation with saved state the restored ContactsFragment
    // is kept.
    if (savedInstanceState == null) {
      ContactsFragment contactFragment = new ContactsFragment();
      FragmentTransaction transaction = fm.beginTransaction();
      // Replace removes any fragment already in the container before adding this one, and the null
      // tag means the fragment can be found only by its container id.
      transaction.replace(R.id.fragment_container, contactFragment, null);
      transaction.commit();
    }
  }

  public static final class Companion {}
}
