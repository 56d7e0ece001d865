package app.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.dashboard.hints.ClickRouter;
import app.util2.AppUtils;
import app.util2.ImageUtils;

import dashboard3.ListItem;

import fonts.AppTypefaces;

import ru.dalvetix.R;

import helpers.ViewInflater;

/**
 * Horizontal stories row. The SortedList order comes from StoriesDiffCallback, which puts watched
 * stories last.
 */
public final class StoriesAdapter extends RecyclerView.Adapter {
	public SortedList<ListItem> items;

	public Activity activity;

	public StoriesAdapter(Activity activity) {
		this.items =

				new SortedList<>(ListItem.class,

						new StoriesDiffCallback(
								this));

		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View inflate =
				ViewInflater.inflate(
						viewGroup,
						R.layout.item_db_story, viewGroup, false);

		return new StoryViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
		StoryViewHolder holder =

				(StoryViewHolder) baseViewHolder;

		ListItem listItem =

				items.get(i);

		holder.story = listItem;

		// sortOrder is used as a drawable resource id and must resolve to a bitmap, or the cast
		// throws.
		BitmapDrawable bitmapDrawable =

				((BitmapDrawable) holder
						.imageView.getContext().getResources().getDrawable(listItem.sortOrder));

		// Cropped to a square of imageSize using ringPadding. At 2x density that is 180px with
		// 48px padding.
		if (holder.imageSize > 0) {
			holder.imageView
					.setImageBitmap(
							ImageUtils.cropToAspect(
									bitmapDrawable.getBitmap(), holder.imageSize, holder.imageSize, holder.ringPadding));

		}

		View view = holder.foreground;
		// selected marks a watched story, which gets the viewed background.
		int background = listItem.selected ? R.drawable.bg_story_item_viewed : R.drawable.bg_story_item;

		view.setBackgroundResource(background);

		// count is used as a background resource id.
		holder.imageView.setBackgroundResource(listItem.count);

		holder.titleText.setText(listItem.title);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static final class SpacingDecoration
			extends RecyclerView.ItemDecoration {
		public int spacing;

		public SpacingDecoration(Context context) {
			// An 8dp gap, for example 24px at 3x density.
			this.spacing =

					AppUtils.dpToPx(8, context);
		}

		@Override
		public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
			int childAdapterPosition =

					recyclerView
							.getChildAdapterPosition(view);

			recyclerView.getAdapter().getItemCount();

			// Only items after the first get a left gap, so n items get n-1 gaps. A view with no
			// adapter position (-1) gets none.
			if (childAdapterPosition > 0) {
				rect
						.left =

						spacing;
			}
		}
	}

	public final class StoryViewHolder extends RecyclerView.ViewHolder {
		public final StoriesAdapter outer = StoriesAdapter.this;
		public int imageSize;
		public ImageView imageView;
		public View foreground;
		public int ringPadding;

		public ListItem story;
		public TextView titleText;

		public StoryViewHolder(View view) {
			super(view);

			this.imageView = view.findViewById(R.id.image);

			this.foreground = view.findViewById(R.id.foreground);

			this.titleText = view.findViewById(R.id.text);

			AppTypefaces.apply(AppTypefaces.gilroyBold, this.titleText);

			this.imageSize = AppUtils.dpToPx(90.0F, this.imageView.getContext());

			this.ringPadding =

					AppUtils.dpToPx(24.0F, this.imageView.getContext());

			view.setOnClickListener(new ClickRouter(this, 3));
		}
	}


}
