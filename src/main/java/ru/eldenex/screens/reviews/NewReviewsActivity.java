/*
 * Rating summary screen for the current master. It binds the header text views, applies fonts, and
 * requests the first five reviews, handing the response to ReviewsCallback. ReviewsAdapter reads
 * the activity's reviews list and pagination field. It shows up to five review cards, plus a sixth
 * "more" card when the total is above five. ReviewViewHolder draws each review card, picking its
 * colours by rating, and NewReviewListActivity reuses it for its full list. The more card shows
 * how many reviews lie beyond the five and sends taps to ClickRouter.
 */
package ru.eldenex.screens.reviews;

import helpers.QueryBuilder;

import activity.HeaderSecondaryActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.SalonRepository;
import app.dashboard.hints.ClickRouter;
import ratings.ReviewsCallback;
import app.util2.AppUtils;

import java.util.ArrayList;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.marketplace.Review;

public class NewReviewsActivity extends HeaderSecondaryActivity {

    public static final int START_INDEX = 0;

    public TextView ratingTitle;
    public TextView ratingValue;
    public TextView ratingComment;
    public TextView reviewsCount;
    public TextView percentValue;
    public TextView percentComment;
    public RecyclerView reviewList;
    public ViewGroup emptyLayout;

    /**
     * ReviewsAdapter reads this by position. When it binds, the list must hold at least as many
     * entries as the review cards shown, which is the smaller of five and the total.
     */
    public ArrayList<Review> reviews = new ArrayList<>();
    /**
     * While this is null, the adapter reports zero items. Once it is set, its total_objects
     * decides the item count and the "more" number.
     */
    public ReviewPaginationResult pagination;

    /**
     * Read once, when the activity object is created, from GlobalData's current master.
     */
    public Master master = GlobalData.getInstance().getCurrentMaster();

    public static void launch(Activity activity) {
        QueryBuilder.start(activity, NewReviewsActivity.class);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.dash_rating_title));

        ratingTitle = (TextView) findViewById(R.id.rating_title);
        ratingValue = (TextView) findViewById(R.id.rating_value);
        ratingComment = (TextView) findViewById(R.id.rating_comment);
        percentValue = (TextView) findViewById(R.id.percent_value);
        percentComment = (TextView) findViewById(R.id.percent_comment);
        reviewsCount = (TextView) findViewById(R.id.reviews_count);
        reviewList = (RecyclerView) findViewById(R.id.review_list);
        emptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);

        AppTypefaces.apply(AppTypefaces.gilroyBold, ratingTitle, ratingValue,
                percentValue, reviewsCount);
        AppTypefaces.apply(AppTypefaces.regular, ratingComment, percentComment);

        // First page, five reviews
        SalonRepository.getInstance().loadReviewsPage(1, 5,
                new ReviewsCallback(this));
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_new_rating;
    }

    /**
     * Common type for both card kinds, so onBindViewHolder can cast once before choosing by view
     * type.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public static final class ReviewItemSpacing extends RecyclerView.ItemDecoration {

        public int spacing;

        public ReviewItemSpacing(Context context) {
            this.spacing = AppUtils.dpToPx(16, context);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only left and bottom are set, so each item gets 16dp of space before it and below
            // it, and none on its right or top.
            outRect.left = this.spacing;
            outRect.bottom = this.spacing;
        }
    }

    public final class ReviewsAdapter extends RecyclerView.Adapter {
        // At most five reviews followed by a "more" item
        @Override
        public int getItemCount() {
            // Examples: a total of 3 gives 3 items, all reviews. A total of 12 gives 6 items: five
            // reviews at positions 0 to 4 and the "more" card at position 5.
            if (pagination != null) {
                if (pagination.pagination.total_objects > 5) {
                    return 6;
                }

                return pagination.pagination.total_objects;
            }

            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NewReviewsActivity.BaseViewHolder holder;
            View view;

            LayoutInflater li = LayoutInflater.from(parent.getContext());

            switch (viewType) {
                // View type 1 is a review card. It is sized to 65% of the parent's width, so a
                // 1000px parent gives a 650px card; if the parent is not yet measured, its width
                // is 0 and so is the card's.
                case 1:
                    view = li.inflate(R.layout.item_review_main, parent, false);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = (int) (parent.getWidth() * 0.65f);
                    holder = new NewReviewsActivity.ReviewViewHolder(view);
                    break;

                // Any other type, in practice type 2 from getItemViewType, builds the "more" card.
                default:
                    view = li.inflate(R.layout.item_review_more, parent, false);
                    holder = new MoreViewHolder(view);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

            // The view type is looked up again for the position rather than taken from the
            // holder's class. getItemViewType must therefore agree with onCreateViewHolder.
            switch (getItemViewType(position)) {
                case 1: {
                    ReviewViewHolder reviewViewHolder = (ReviewViewHolder) baseViewHolder;
                    reviewViewHolder.bind(reviews.get(position));
                }
                break;

                case 2: {
                    MoreViewHolder moreViewHolder = (MoreViewHolder) baseViewHolder;
                    reviews.size();
                    // Shows the reviews left after the first five: a total of 12 gives "7". Both
                    // the number and getItemCount rely on the same total_objects.
                    moreViewHolder.countView.setText(moreViewHolder.countView.getContext().getString(
                            R.string.dash_rating_more, Integer.toString(pagination.pagination.total_objects - 5)));
                }
                break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 5 exists only when getItemCount returns 6, that is, when the total is above
            // five.
            if (position == 5) {
                return 2;
            }

            return 1;
        }
    }

    public final class MoreViewHolder extends NewReviewsActivity.BaseViewHolder {
        public final NewReviewsActivity outer = NewReviewsActivity.this;

        public TextView countView;

        public MoreViewHolder(View view) {
            super(view);
            countView = (TextView) view.findViewById(R.id.count);
            AppTypefaces.apply(AppTypefaces.regular, countView);

            // The holder itself and the fixed code 19 are given to ClickRouter, which handles the
            // tap.
            view.setOnClickListener(new ClickRouter(this, 19));
        }
    }

    public static final class ReviewViewHolder extends NewReviewsActivity.BaseViewHolder {

        public View root;
        public TextView text;
        public TextView name;
        public TextView date;
        public ImageView emoji;

        public ReviewViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.root);
            text = (TextView) view.findViewById(R.id.text);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.date);
            emoji = (ImageView) view.findViewById(R.id.emoji);

            AppTypefaces.apply(AppTypefaces.regular,
                    text, date);
            AppTypefaces.apply(AppTypefaces.gilroyBold, name);
        }

        public void bind(Review review) {
            // Thresholds: a rating of 4 or more is good, 2 up to below 4 is average, and anything
            // lower is bad. For example, 3 gives the average background and emoji, and 1 gives the
            // bad ones.
            if (review.rating >= 4) {
                root.setBackgroundResource(R.drawable.bg_review_good);
                emoji.setImageResource(R.drawable.ic_review_emoji_good);
            } else {
                if (review.rating >= 2) {
                    root.setBackgroundResource(R.drawable.bg_review_avg);
                    emoji.setImageResource(R.drawable.ic_review_emoji_avg);
                } else {
                    root.setBackgroundResource(R.drawable.bg_review_bad);
                    emoji.setImageResource(R.drawable.ic_review_emoji_bad);
                }
            }

            text.setText(review.body);
            // customer must be set on every review that gets bound, since its name is read
            // directly.
            name.setText(review.customer.getName());
            date.setText(AppUtils.formatDate(review.created_at));
        }
    }
}
