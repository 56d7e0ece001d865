/*
 * Runs TaskRunnable with code 23 on the WebView's thread when the scroll view's visible bottom
 * comes within 500 units of the scaled web content height.
 */
package app.profile.helpers;

import android.webkit.WebView;

import app.dispatch.TaskRunnable;

import java.util.Objects;

import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.view.CustomScrollView;

public final class ScrollBottomListener implements CustomScrollView.OnScrollViewListener {
    public final MarketplaceRulesActivity activity;
    public final WebView webView;

    public ScrollBottomListener(MarketplaceRulesActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onScrolled(CustomScrollView view, int oldScroll) {
        MarketplaceRulesActivity activity = this.activity;
        WebView webView = this.webView;
        int i = MarketplaceRulesActivity.REQUEST_CODE;
        Objects.requireNonNull(activity);
        float contentHeight = webView.getContentHeight();
        // As an example, a content height of 2000 at scale 1.5 gives 3000, so the trigger point is
        // 2500. A view of height 800 scrolled to 1700 reaches it.
        int contentSize = (int) Math.floor(contentHeight * webView.getScale());
        int triggerPoint = contentSize - 500;
        // Once past the trigger point, the check passes on every later scroll callback, so one
        // TaskRunnable is posted per event.
        if (view.getMeasuredHeight() + view.getScrollY() >= triggerPoint) {
           webView.post(new TaskRunnable(activity, 23));
        }
    }
}
