/*
 * A WebView that runs a listener whenever scrolling brings its view within 500 of the end of its
 * scaled content.
 */
package ru.dalvetix.screens.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RulesWebView extends WebView {
    public Runnable scrolledToBottomListener;

    public RulesWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        float webViewContentHeight = this.getContentHeight();
        float webViewScale = this.getScale();
        int webViewRealHeight = (int) Math.floor(webViewContentHeight * webViewScale);
        int webViewHeight = this.getMeasuredHeight();

        // Example: content height 2000 at scale 1.5 gives 3000. A 1200-high view scrolled to 1300
        // reaches 2500, which equals 3000 minus 500, so the listener runs, and it runs again on
        // each later scroll inside that zone.
        if(webViewHeight + this.getScrollY() >= webViewRealHeight - 500 && this.scrolledToBottomListener != null) {
            this.scrolledToBottomListener.run();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrolledToBottom(Runnable runnable) {
        this.scrolledToBottomListener = runnable;
    }
}
