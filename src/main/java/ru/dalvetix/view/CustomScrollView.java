/*
 * Extends ScrollView so that each change of the vertical scroll offset is reported to one optional
 * listener.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    public OnScrollViewListener scrollListener;

    public interface OnScrollViewListener {
        void onScrolled(CustomScrollView scrollView, int y);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener gets the new vertical offset in pixels before ScrollView's own scroll
        // handling runs.
        if(scrollListener != null)
            scrollListener.onScrolled(this, t);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollViewListener(OnScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
