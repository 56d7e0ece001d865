/*
 * Shows a paginated, vertically scrolling list of reviews and asks for more pages as the user
 * nears the end. In onCreate, the adapter is created first, then a ReviewDiffCallback bound to it,
 * then the SortedList that callback drives, and only then the ReviewPaginator. The adapter and the
 * paginator therefore share one sorted collection. After the adapter is attached,
 * paginator.reset() is called. Later pages are requested from the scroll listener through
 * loadNextPage. The request itself is made in loadPage, the hook this subclass supplies to
 * PageLoader, which sets the adapter's loading flag while the call is in flight. When the server
 * reports zero reviews in total, the list is hidden and an invite section is shown in its place.
 */
package ru.eldenex.screens.reviews;

import helpers.ViewInflater;

import activity.HeaderSecondaryActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TextViewChecker;
import app.api.callbacks.SalonRepository;
import app.calendar2.InviteSection;
import app.list.PageLoader;
import app.list.PaginatedAdapter;
import app.util2.AppUtils;

import fonts.AppTypefaces;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.marketplace.Review;
import androidx.recyclerview.widget.SortedList;

public class NewReviewListActivity extends HeaderSecondaryActivity
{
    /**
     * Compared with adapter positions in ReviewSpacingDecoration, so only the item at position 0
     * gets the extra top offset.
     */
    public static final int START_OFFSET = 0;

    public RecyclerView recyclerView;
    public ViewGroup emptyLayout;
    public ReviewPaginator paginator;
    public ReviewListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.reviews));

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        emptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ReviewSpacingDecoration itemDecoration = new ReviewSpacingDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ReviewListAdapter(this);
        // The callback holds the adapter so that SortedList inserts, removes and changes turn into
        // item notifications on it. The same SortedList instance is then given to the paginator,
        // so pages it adds show up in this adapter.
        ReviewDiffCallback callback = new ReviewDiffCallback(adapter);
        adapter.items = new SortedList<>(Review.class, callback);
        paginator = new ReviewPaginator(recyclerView, adapter, adapter.items);

        recyclerView.setAdapter(adapter);
        paginator.reset();

        View backButton = findViewById(R.id.back_button);
        View topTitle = findViewById(R.id.top_title);
        // Keeps the top title and back button moving with the list as it scrolls.
        recyclerView.addOnScrollListener(new ScrollOffsetListener(
                topTitle, backButton));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                int visibleItemCount = NewReviewListActivity.this.recyclerView.getChildCount();
                int totalItemCount = adapter.getItemCount();
                // Example: with 20 items and 6 children on screen, the check below passes once the
                // first visible position reaches 14.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Request the next page once the end of the list comes into view
                if (!NewReviewListActivity.this.adapter.loadingVisible &&
                        (totalItemCount - visibleItemCount) <= firstVisibleItem) {
                    // loadingVisible blocks repeat requests while one is in flight, because
                    // onScrolled fires on every scroll step. hasMore stops requests after the last
                    // page.
                    if (paginator.hasMore()) {
                        paginator.loadNextPage();
                    }
                }
            }
        });
    }

    @Override
    public final int getContentLayoutId()
    {
        return R.layout.activity_db_review_list;
    }

    public static final class ReviewSpacingDecoration extends RecyclerView.ItemDecoration
    {
        public int spacing;
        public int topOffset;

        public ReviewSpacingDecoration(Context context)
        {
            // Both sizes are converted from dp once, at construction: 16dp on the left, right and
            // bottom of every item, and 54dp above the first item only.
            this.spacing = AppUtils.dpToPx(16, context);
            this.topOffset = AppUtils.dpToPx(54.0F, context);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state)
        {
            // Views that are being removed can report NO_POSITION (-1) here, so they never get the
            // top offset.
            int itemPosition = parent.getChildAdapterPosition(view);

            if (itemPosition == START_OFFSET) {
                outRect.top = this.topOffset;
            }

            outRect.left = this.spacing;
            outRect.right = this.spacing;
            outRect.bottom = this.spacing;
        }
    }

    public static final class ReviewListAdapter extends PaginatedAdapter<Review>
    {
        public ReviewListAdapter(Context context)
        {
            super(context);
        }

        @Override
        public final void bindItem(RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds only because createItemViewHolder always returns the ReviewViewHolder
            // that NewReviewsActivity also uses for its cards.
            NewReviewsActivity.ReviewViewHolder itemHolder = (NewReviewsActivity.ReviewViewHolder)
                    holder;
            itemHolder.bind(items.get(position));
        }

        @Override
        public final boolean hasHeader()
        {
            // Returning false tells PaginatedAdapter that this list has no header row.
            return false;
        }

        @Override
        public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
                int viewType)
        {
            NewReviewsActivity.ReviewViewHolder holder;
            View view = ViewInflater.inflate(parent, R.layout.item_review_list, parent,
                    false);
            holder = new NewReviewsActivity.ReviewViewHolder(view);
            return holder;
        }
    }

    /**
     * An inner (non-static) class, so the network callbacks can reach the activity's emptyLayout
     * and recyclerView.
     */
    public final class ReviewPaginator extends PageLoader<Review>
    {
        public ReviewPaginator(RecyclerView recyclerView, PaginatedAdapter<Review> adapter,
                SortedList<Review> items)
        {
            super(recyclerView, adapter, items);
        }

        @Override
        public final void loadPage(int offset, int limit)
        {
            // The flag is set before the request and cleared on both success and failure, so the
            // scroll listener can ask again afterwards.
            adapter.setLoadingVisible(true);

            SalonRepository.getInstance().loadReviewsPage(offset,
                    limit, new Callback<ReviewPaginationResult>()
                    {
                        @Override
                        public void success(ReviewPaginationResult result,
                                            Response response)
                        {
                            // total_objects counts every review on the server, so zero means there
                            // are no reviews at all, not merely that this page came back empty.
                            if (result.pagination.total_objects == 0) {
                                NewReviewListActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                                NewReviewListActivity.this.recyclerView.setVisibility(View.GONE);

                                // The cast to Activity holds because the recycler was found in
                                // this activity's own layout.
                                InviteSection inviteSection
                                        = new InviteSection((Activity) NewReviewListActivity.this.recyclerView.getContext());

                                inviteSection.inflateInvite(NewReviewListActivity.this.emptyLayout);
                                AppTypefaces.applyToGroup(NewReviewListActivity.this.emptyLayout, TextViewChecker.KIND_1);
                            } else {
                                NewReviewListActivity.this.emptyLayout.setVisibility(View.GONE);
                                NewReviewListActivity.this.recyclerView.setVisibility(View.VISIBLE);
                            }

                            // handleResult from PageLoader runs in both branches, so an empty
                            // result is passed through it too.
                            handleResult(result);
                            adapter.setLoadingVisible(false);
                        }

                        @Override
                        public void failure(RetrofitError error)
                        {
                            // On failure only the flag is cleared. Items already loaded stay, and
                            // the next qualifying scroll can send the request again.
                            adapter.setLoadingVisible(false);
                        }
                    });
        }
    }
}
