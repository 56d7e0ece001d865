/*
 * Horizontal scroll view that turns each redraw, including those caused by scrolling, into one
 * ScrollListener.onScroll call posted to the UI thread after drawing.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollGalleryHost extends HorizontalScrollView {

	public HorizontalScrollGalleryHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(listener != null) {
			// Removing before posting collapses several draws queued ahead of the callback into
			// one notification.
			this.removeCallbacks(scrollTask);
			this.post(scrollTask);
		}
	}
	
	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}
	
	public Runnable scrollTask = new Runnable() {
		
		@Override
		public final void run() {
			ScrollListener current = listener;
			if(current != null)
				current.onScroll();
		}
	};
	public ScrollListener listener;
	
	public interface ScrollListener{
		
		public void onScroll();
	}
}
