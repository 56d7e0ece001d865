/*
 * Screen that pages passive customers from the server into a RecyclerView. ContactPager loads
 * pages through SalonRepository.loadPassiveContacts into the SortedList the adapter displays. Both
 * onCreate and pull-to-refresh call pager.reset(), and the scroll listener requests the next page
 * near the end of the list. When the server reports zero contacts, emptyState turns on the
 * adapter's header, whose hint text the anonymous adapter supplies. Tapping a contact opens
 * ContactActivity.
 */
package ru.dalvetix.screens.customergroups;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.ListDividerDecoration;
import app.list.PageLoader;
import app.list.PaginatedAdapter;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ContactActivity;
import androidx.recyclerview.widget.SortedList;


public class PassiveCustomersActivity extends BaseScreenActivity implements SwipeRefreshLayout.OnRefreshListener, ContactsAdapter.ContactClickListener
{

    public static final int INITIAL_PAGE;
    public ListDividerDecoration divider;
    /**
     * Changed only by page results: it becomes true after a response with zero total objects and
     * false after a non-empty first page. hasHeader returns it.
     */
    public boolean emptyState;
    public ContactsAdapter adapter;
    public ContactPager pager;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public PassiveCustomersActivity()
    {
        emptyState = false;
    }

    @Override
    public final void onContactClick(Contact contact)
    {
        Intent intent = new Intent(this, ContactActivity.class);
        intent.putExtra("contact_id", contact.id);
        startActivityForResult(intent, 1);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_passive_customers_group);
        initAnalytics();
        setActionBarTitle(getString(R.string.group_passive_customers));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        // The list is not reversed.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);
        divider = new ListDividerDecoration(this);
        recyclerView.addItemDecoration(divider);
        // The adapter is an anonymous subclass so that the header and its hint follow this
        // activity's emptyState.
        adapter = new ContactsAdapter(this, this) {

            @Override
            public final String getHintText()
            {
                return PassiveCustomersActivity.this.getString(R.string.group_passive_hint);
            }

            @Override
            public final boolean hasHeader()
            {
                return PassiveCustomersActivity.this.emptyState;
            }
        };
        // The SortedList replaces the adapter's items and is also given to the pager, so loaded
        // pages land in the list the adapter binds from. ContactDiffCallback receives the adapter.
        adapter.items = new SortedList(Contact.class, new ContactDiffCallback(adapter));
        pager = new ContactPager(recyclerView, adapter, adapter.items);
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, and onRefresh takes the same path.
        pager.reset();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerview, int i)
            {
                super.onScrollStateChanged(recyclerview, i);
            }

            @Override
            public void onScrolled(RecyclerView recyclerview, int i, int j)
            {
                LinearLayoutManager layoutmanager = layoutManager;
                int k = recyclerView.getChildCount();
                int l = adapter.getItemCount();
                int i1 = layoutmanager.findFirstVisibleItemPosition();
                PaginatedAdapter paginatedadapter = adapter;
                // Load the next page once the end of the list comes into view
                if(!paginatedadapter.loadingVisible)
                {
                    // Returns while the item count minus the child count is greater than the first
                    // visible position. For example, with 20 items, 8 child views and first
                    // visible position 12, 20 - 8 = 12 is not greater than 12, so the next page is
                    // requested if hasMore() allows it.
                    if(l - k > i1)
                    {
                        return;
                    }
                    if(pager.hasMore())
                    {
                        pager.loadNextPage();
                    }
                }
            }

        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRefresh()
    {
        pager.reset();
    }

    public final class ContactPager extends PageLoader<Contact>
    {
        @Override
        public final void loadPage(int curPage, int pageSize)
        {
            // The divider is removed while a page loads. It is added again when a non-empty page
            // arrives, or when the load fails outside the empty state.
            adapter.setLoadingVisible(true);
            recyclerView.removeItemDecoration(divider);
            SalonRepository.getInstance().loadPassiveContacts(curPage, new Callback()
            {

                @Override
                public final void failure(RetrofitError retrofitError)
                {
                    adapter.setLoadingVisible(false);
                    refreshLayout.setRefreshing(false);
                    // In the empty state the divider stays off. Otherwise it is removed first so
                    // the add cannot leave two copies.
                    if(!emptyState)
                    {
                        recyclerView.removeItemDecoration(divider);
                        recyclerView.addItemDecoration(divider);
                    }
                }

                @Override
                public final void success(Object obj, Response response)
                {
                    ContactsResult contactsresult = (ContactsResult)obj;
                    // A zero total switches to the empty state and redraws everything so the
                    // header appears. The divider is not restored in this case.
                    if(contactsresult.pagination.total_objects == 0)
                    {
                        emptyState = true;
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else
                    if(contactsresult.pagination.current_page == 0)
                    {
                        // The first page clears the empty state. The divider was already removed
                        // when this load began, so a plain add is enough.
                        emptyState = false;
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.addItemDecoration(divider);
                    } else
                    {
                        // Later pages restore the divider with remove-then-add to avoid a
                        // duplicate decoration.
                        recyclerView.removeItemDecoration(divider);
                        recyclerView.addItemDecoration(divider);
                    }
                    // The loading row and refresh spinner are cleared before handleResult
                    // processes the page.
                    adapter.setLoadingVisible(false);
                    refreshLayout.setRefreshing(false);
                    handleResult(contactsresult);
                }

            });
        }

        public ContactPager(RecyclerView recyclerview, PaginatedAdapter<Contact> paginatedadapter, SortedList<Contact> sortedlist)
        {
            super(recyclerview, paginatedadapter, sortedlist);
        }
    }


    static
    {
        INITIAL_PAGE = 0;
    }

}
