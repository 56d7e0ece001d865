/*
 * Shows the contacts that came from the marketplace as a paged list. More pages load as the user
 * scrolls, and pull-to-refresh starts over. onCreate wires a RecyclerView to a ContactsAdapter
 * backed by a SortedList, and ContactPager fetches each page from the repository, toggling the
 * adapter's loading row, the divider and the empty view around each request. Tapping a contact
 * opens its screen; when the list is empty, the empty text becomes a link that opens a web page.
 */
package ru.dalvetix.screens.customergroups;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.ListDividerDecoration;
import app.list.PageLoader;
import app.list.PaginatedAdapter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.R;
import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.WebViewActivity;
import androidx.recyclerview.widget.SortedList;

public class FromMPCustomersActivity extends BaseScreenActivity implements SwipeRefreshLayout.OnRefreshListener, ContactsAdapter.ContactClickListener
  {
  public static final int RESULT_NONE = 0;

  public RecyclerView recyclerView;
  public TextView emptyView;
  public ContactsAdapter adapter;
  public SwipeRefreshLayout refreshLayout;
  public ListDividerDecoration divider;
  public ContactPager pager;

  @Override
  public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_from_mp_group);
    initAnalytics();
    setActionBarTitle(getString(R.string.group_from_mp));
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
    refreshLayout.setOnRefreshListener(this);

    emptyView = (TextView) findViewById(R.id.list_empty_view);
    // The whole layout text is wrapped in one clickable, green span; LinkMovementMethod is needed
    // for the span to receive taps.
    SpannableString ss = new SpannableString(emptyView.getText().toString());
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        Intent intent = new Intent(FromMPCustomersActivity.this, WebViewActivity.class);
        intent.putExtra("url_extra", "https://marketplace.example/catalog");
        startActivity(intent);
      }
    };
    ss.setSpan(clickableSpan, 0, ss.length(), 0);
    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, ss.length(), 0);
    emptyView.setText(ss);
    emptyView.setMovementMethod(LinkMovementMethod.getInstance());

    final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    recyclerView.setLayoutManager(layoutManager);
    divider = new ListDividerDecoration(this);
    recyclerView.addItemDecoration(divider);

    adapter = new ContactsAdapter(this, this);
    // The SortedList reports changes to the adapter through ContactDiffCallback. The adapter and
    // the pager share this same list, so rows added by the pager appear in the adapter.
    SortedList<Contact> items = new SortedList<>(Contact.class, new ContactDiffCallback(adapter));
    adapter.items = items;
    pager = new ContactPager(recyclerView, adapter, items);

    recyclerView.setAdapter(adapter);
    // Starts the first load; onRefresh calls the same reset.
    pager.reset();

    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = FromMPCustomersActivity.this.recyclerView.getChildCount();
        int totalItemCount = adapter.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Loads the next page once the last rows are on screen. For example, with 20 items, 8
        // visible children and the first visible item at 12, 20 - 8 = 12 <= 12 triggers a load.
        // loadingVisible is set while a request runs, so scrolling during a request does not start
        // a second one.
        if (!adapter.loadingVisible && totalItemCount - visibleItemCount <= firstVisibleItem && pager.hasMore()) {
          pager.loadNextPage();
          }
        }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        }

      });
    }

  @Override
  public void onContactClick(Contact contact) {
    Intent intent = new Intent(FromMPCustomersActivity.this, ContactActivity.class);
    intent.putExtra("contact_id", contact.id);
    startActivityForResult(intent, 1);
    }

  @Override
  public void onRefresh() {
    pager.reset();
    }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId())
      {
      case android.R.id.home:
        finish();
        break;
      }

    return super.onOptionsItemSelected(item);
    }

  public final class ContactPager extends PageLoader<Contact>
    {
    public ContactPager(RecyclerView recyclerView, PaginatedAdapter<Contact> adapter, SortedList<Contact> items) {
      super(recyclerView, adapter, items);
      }

    @Override
    public void loadPage(int offset, int pageSize) {
      // The loading row shows for the length of the request, and the divider is removed meanwhile;
      // success adds it back.
      adapter.setLoadingVisible(true);
      FromMPCustomersActivity.this.recyclerView.removeItemDecoration(divider);
      SalonRepository.getInstance().loadMpContacts(offset, new Callback<ContactsResult>() {
        @Override
        public void success(ContactsResult result, Response response) {
          // The empty view depends on the server's total count rather than on how many rows are
          // loaded, so a page with no rows still shows the list when the total is above zero.
          if (result.pagination.total_objects == 0)
            {
            emptyView.setVisibility(View.VISIBLE);
            FromMPCustomersActivity.this.recyclerView.setVisibility(View.GONE);
            }
          else
            {
            emptyView.setVisibility(View.GONE);
            FromMPCustomersActivity.this.recyclerView.setVisibility(View.VISIBLE);
            }
          FromMPCustomersActivity.this.recyclerView.addItemDecoration(divider);
          // Visibility is settled before handleResult merges the page; then the loading row and
          // the refresh spinner are cleared.
          handleResult(result);
          adapter.setLoadingVisible(false);
          refreshLayout.setRefreshing(false);
          }

        @Override
        public void failure(RetrofitError error) {
          // Clearing loadingVisible lets a later scroll retry; the rows already shown stay as they
          // are.
          adapter.setLoadingVisible(false);
          refreshLayout.setRefreshing(false);
          }

        });
      }

    }

  }
