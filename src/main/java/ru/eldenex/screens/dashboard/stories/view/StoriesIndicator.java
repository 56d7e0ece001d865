/*
 * Draws one horizontal segment per story across the view's width. Every segment is drawn faintly,
 * segments before page are drawn fully, and the current one is filled in proportion to progress.
 * setStory, setPage and setProgress change the state and call postInvalidate, which may be called
 * from any thread.
 */
package ru.eldenex.screens.dashboard.stories.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util2.AppUtils;

import dashboard3.StoriesConfig;

public class StoriesIndicator extends View {
	public StoriesConfig story;

	public int progress;
	public int page;
	public Paint paint;

	public StoriesIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke width rounds 3 dp up to whole pixels.
		paint.setStrokeWidth((int) Math.ceil(AppUtils.dpToPx(3.0f, getContext())));
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null != story) {
			int strokeDistance = AppUtils.dpToPx(8.0f, getContext());
			// Width left after the n-1 gaps, split evenly and truncated; e.g. width 1000 px, gap
			// 24 px and 4 stories give (1000 - 72) / 4 = 232 px, and segment i starts at i * 256.
			int lineWidth = (getWidth() - strokeDistance * (story.stories.size() - 1)) / story.stories.size();

			paint.setColor(0x80ffffff);

			for (int i = 0; i < story.stories.size(); i++) {
				int startX = i * strokeDistance + i * lineWidth;
				int endX = startX + lineWidth;
				canvas.drawLine(startX, 0, endX, 0, paint);
			}

			paint.setColor(0xffffffff);

			for (int i = 0; i < page; i++) {
				int startX = i * strokeDistance + i * lineWidth;
				int endX = startX + lineWidth;
				canvas.drawLine(startX, 0, endX, 0, paint);
			}


			// progress is counted in thousandths of the current segment
			int startX = page * strokeDistance + page * lineWidth;
			// With lineWidth 232 and progress 500 the filled part ends 116 px after the segment
			// start.
			int endX = startX + (int) (lineWidth / 1000f * progress);
			canvas.drawLine(startX, 0, endX, 0, paint);
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void setStory(StoriesConfig story) {
		this.story = story;
		this.progress = 0;
		this.page = 0;
		postInvalidate();
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
		// A newly selected page starts with an empty segment.
		this.progress = 0;
		postInvalidate();
	}
}
