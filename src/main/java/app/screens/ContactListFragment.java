/*
 * Abstract searchable contact list: a subclass builds the list view, and this class wires the
 * footer, item taps and searches. A search runs ContactSearchAction through AppUtils.execute with
 * a Handler from the calling thread, and runs only when forced or when the trimmed query changes.
 * In pick mode a tap returns the contact to the host listener or as the activity result; otherwise
 * it opens ContactActivity with request 1, and a result other than cancelled forces a fresh
 * search. Resuming and connection changes both refresh with the current query.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.adapters.ContactAdapter;
import app.api.callbacks.ContactSearchAction;
import app.calendar2.InviteSection;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.ContactActivity;

public abstract class ContactListFragment extends ConnectivityAwareActivity {
    public static final int MODE_NONE = 0;
    /**
     * Value 1 is pick mode; any other value opens the contact's details.
     */
    public int mode;
    public ListView listView;
    public LinearLayout footerLayout;
    public ProgressBar progressBar;
    public ContactAdapter adapter;
    public InviteSection scrollLoader;
    public String query;
    public View headerView;
    public ContactPickListener listener;
    public View emptyView;
    /**
     * Starts true so the first search runs even though query already equals the empty string.
     */
    public boolean forceSearch;

    public ContactListFragment() {
        this.query = "";
        this.forceSearch = true;
    }

    public void onConnectionStateChanged(final ConnectionManager.ConnectionState connectionState) {
        switch (connectionState) {
        }
        this.refresh();
    }

    /**
     * Requires progressBar and emptyView to have been set by the subclass's list view.
     */
    public final void refresh() {
        this.progressBar.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.search(this.query);
    }

    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        switch (n & 0xFFFF) {
            case 1: {
                // Any result other than RESULT_CANCELED (0) forces the search even though the
                // query is unchanged.
                if (n2 != 0) {
                    this.forceSearch = true;
                    this.search(this.query);
                    break;
                }
                break;
            }
        }
    }

    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ContactPickListener) {
            // Only a host implementing ContactPickListener is kept; otherwise pick mode falls back
            // to setting the activity result.
            this.listener = (ContactPickListener) activity;
        }
    }

    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // createListView must assign listView, footerLayout and progressBar, since they are used
        // right after it returns.
        final View listView = this.createListView(layoutInflater, viewGroup);
        this.scrollLoader = new InviteSection(this);
        this.listView.addFooterView((View) this.footerLayout);
        this.listView.setOnScrollListener((AbsListView.OnScrollListener) new EmptyScrollListener());
        this.listView.setOnItemClickListener((AdapterView.OnItemClickListener) new AdapterView.OnItemClickListener() {
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                // Header rows are subtracted: with one header, list position 3 is adapter item 2.
                // Positions at or past the adapter count, such as the footer, are ignored.
                final int n3 = n - ContactListFragment.this.listView.getHeaderViewsCount();
                if (n3 < ContactListFragment.this.adapter.getCount()) {
                    final Contact item = ContactListFragment.this.adapter.getItem(n3);
                    if (ContactListFragment.this.mode == 1) {
                        if (ContactListFragment.this.listener != null) {
                            ContactListFragment.this.listener.onContactSelected(item);
                        } else {
                            final Intent intent = new Intent();
                            intent.putExtra("contact_id", item.id);
                            ContactListFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                            ContactListFragment.this.getActivity().finish();
                        }
                    } else {
                        final Intent intent2 = new Intent(ContactListFragment.this.getActivity(), (Class) ContactActivity.class);
                        intent2.putExtra("contact_id", item.id);
                        // Request code 1 is the one onActivityResult handles.
                        ContactListFragment.this.startActivityForResult(intent2, 1);
                    }
                }
            }
        });
        this.progressBar.setVisibility(View.VISIBLE);
        return listView;
    }

    public void onPause() {
        final int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        final View child = this.listView.getChildAt(0);
        int top;
        if (child != null) {
            top = child.getTop();
        } else {
            top = 0;
        }
        if (firstVisiblePosition == 0 && top >= this.listView.getPaddingTop()) {
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        this.refresh();
    }

    public abstract View createListView(final LayoutInflater p0, final ViewGroup p1);

    public abstract User getUser();

    /**
     * Does nothing before the view or activity exists. The stored query is trimmed and compared
     * ignoring case, so after a search for anna a call with " Anna " is skipped unless forced; s
     * must not be null.
     */
    public final void search(final String s) {
        if (this.listView != null && this.getActivity() != null) {
            if (this.forceSearch || this.query == null || !this.query.equalsIgnoreCase(s.trim())) {
                this.query = s.trim();
                this.progressBar.setVisibility(View.VISIBLE);
                final Handler handler = new Handler();
                // The search action receives the untrimmed text.
                app.util2.AppUtils.execute((Runnable) new ContactSearchAction(this, s, handler), null, null);
            }
        }
    }

    public void onDataLoaded() {
    }

    /**
     * Only onContactSelected is called from this class.
     */
    public interface ContactPickListener {
        void onContactSelected(final Contact p0);

        void onDismiss();

        void onRefresh();
    }
}
