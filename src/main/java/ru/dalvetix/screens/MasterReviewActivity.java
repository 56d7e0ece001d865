/*
 * Shows reviews in a RecyclerView, newest first, loaded page by page. ReviewPager requests pages
 * from SalonRepository and passes each result to PageLoader's handleResult, while
 * ReviewSortedCallback keeps the shared SortedList ordered by created_at and relays its changes to
 * ReviewAdapter. A scroll listener asks for the next page once the list end comes into view, and
 * pull-to-refresh resets the pager. When the server reports zero reviews, an empty view with an
 * invite section takes the place of the list.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.callbacks.SalonRepository;
import app.handlers.CourseManager;
import app.list.ListDividerDecoration;
import app.list.PageLoader;
import app.list.PaginatedAdapter;
import app.calendar2.InviteSection;
import app.util2.AppUtils;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.marketplace.Review;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

public class MasterReviewActivity extends BaseScreenActivity implements SwipeRefreshLayout.OnRefreshListener {


    public static final int DEFAULT_VALUE = 0;
    public RecyclerView recyclerView;
    public ReviewPager pager;
    public SwipeRefreshLayout refreshLayout;
    public ListDividerDecoration itemDecoration;
    public View emptyView;

    public ReviewAdapter adapter;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_reviews);
        initAnalytics();
        setActionBarTitle(getString(R.string.profile_reviews));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        emptyView = findViewById(R.id.list_empty_layout);
        // The invite section is placed inside the empty-state layout, so it shows only when there
        // are no reviews.
        InviteSection inviteSection = new InviteSection(this);
        inviteSection.inflateInvite((ViewGroup) findView(R.id.list_empty_layout));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new ListDividerDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ReviewAdapter(this);

        // The callback holds the adapter, so inserts into the SortedList notify it; the list must
        // be assigned to adapter.items before the first page arrives.
        SortedList<Review> list = new SortedList<>(Review.class, new ReviewSortedCallback(adapter));
        adapter.items = list;

        // Pager, adapter and callback all work on this same SortedList instance.
        pager = new ReviewPager(recyclerView, adapter, list);
        recyclerView.setAdapter(adapter);
        // Starts loading the first page as soon as the screen is built.
        pager.reset();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = MasterReviewActivity.this.recyclerView.getChildCount();
                int totalItemCount = adapter.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Loads more once the first visible position reaches the total minus the visible
                // count; e.g. with 20 items and 6 on screen it fires from position 14. The
                // loadingVisible check and hasMore hold back requests while a page loads or when
                // none remain.
                if (!adapter.loadingVisible && totalItemCount - visibleItemCount <= firstVisibleItemPosition) {
                    if(pager.hasMore()){
                        pager.loadNextPage();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public final void onRefresh() {
        // A pull restarts paging from the start; the spinner stops when that request succeeds or
        // fails.
        pager.reset();
        CourseManager.INSTANCE.check(this);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen, and the item still goes on to the base class.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public static class ReviewAdapter extends PaginatedAdapter<Review> {

        /**
         * Reported as hasHeader, so the extra header row exists only while this is true.
         */
        public boolean hasMore = false;

        public ReviewAdapter(Context context) {
            super(context);
        }

        @Override
        public final boolean hasHeader() {
            return hasMore;
        }

        @Override public final void bindItem(RecyclerView.ViewHolder holder, int position) {

            final ReviewHolder linkHolder = (ReviewHolder) holder;
            final Review review = items.get(position);

            linkHolder.ratingBar.setRating(review.rating);

            // The name is set only when the review has a customer.
            if (review.customer != null) {
                linkHolder.nameView.setText(review.customer.getName());
            }
            linkHolder.dateView.setText(AppUtils.formatDate(review.created_at));
            linkHolder.bodyView.setText(review.body);
        }

        @Override
        public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ReviewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_review, parent, false));
        }


        public final class ReviewHolder extends RecyclerView.ViewHolder {
            public RatingBar ratingBar;
            public TextView nameView;
            public TextView dateView;
            public TextView bodyView;


            public ReviewHolder(View itemView) {
                super(itemView);
                ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
                nameView = (TextView) itemView.findViewById(R.id.name);

                dateView = (TextView) itemView.findViewById(R.id.date);
                bodyView = (TextView) itemView.findViewById(R.id.text);
            }

        }
    }

    public final class ReviewPager extends PageLoader<Review> {

        public ReviewPager(RecyclerView list, PaginatedAdapter<Review> adapter, SortedList<Review> sortedList) {
            super(list, adapter, sortedList);
        }

        @Override public final void loadPage(int pageIndex, int pageSize) {
            adapter.setLoadingVisible(true);
            // The divider decoration is removed during the request and added back when a page
            // arrives.
            MasterReviewActivity.this.recyclerView.removeItemDecoration(itemDecoration);
            SalonRepository.getInstance()
                    .loadReviewsPage(pageIndex, pageSize, new Callback<ReviewPaginationResult>() {
                        @Override
                        public void success(ReviewPaginationResult result, Response response) {
                            // A total of zero swaps the list for the empty view; any other total
                            // shows the list again, e.g. after a refresh finds new reviews.
                            if(result.pagination.total_objects == 0){
                                emptyView.setVisibility(View.VISIBLE);
                                MasterReviewActivity.this.recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                MasterReviewActivity.this.recyclerView.setVisibility(View.VISIBLE);
                            }
                            MasterReviewActivity.this.recyclerView.addItemDecoration(itemDecoration);
                            handleResult(result);
                            // Loading row and refresh spinner are cleared after a result, and also
                            // after a failure below.
                            adapter.setLoadingVisible(false);
                            refreshLayout.setRefreshing(false);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            adapter.setLoadingVisible(false);
                            refreshLayout.setRefreshing(false);

                        }
                    });
        }

    }

    public static final class ReviewSortedCallback extends SortedListAdapterCallback {
        public ReviewSortedCallback(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public final boolean areItemsTheSame(Object item1, Object item2) {
            Review rev1 = (Review) item1;
            Review rev2 = (Review) item2;
            // Reviews with the same id count as one item, so reloading a page updates entries
            // instead of adding copies.
            return rev1.id == rev2.id;
        }


        @Override
        public final boolean areContentsTheSame(Object oldItem, Object newItem) {
            // Decides, through Review.equals, whether a matched item needs a rebind.
            return oldItem.equals(newItem);
        }

        // Newest reviews first
        @Override
        public final int compare(Object o1, Object o2) {
            Review rev1 = (Review) o1;
            Review rev2 = (Review) o2;
            // The arguments are swapped, so compareTo gives descending dates: a later created_at
            // sorts before an earlier one.
            return rev2.created_at.compareTo(rev1.created_at);
        }
    }

}
