package ru.dalvetix.screens.profile;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.profile.helpers.ScrollBottomListener;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.CustomScrollView;

/**
 * Catalogue placement rules. The page comes in as "url_extra"; the accept button unlocks once the
 * page has been scrolled to its end (ScrollBottomListener), and accepting returns RESULT_OK to the
 * catalogue screen, which then sends the placement request.
 */
public class MarketplaceRulesActivity extends BaseScreenActivity {
    /**
     * The request code the catalogue screen starts this screen with.
     */
    public static final int REQUEST_CODE = 7643;

    public WebView webView;
    public TextView actionButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketplace_rules);
        initAnalytics();
        setActionBarTitle(getString(R.string.action_catalog_rules_header));

        webView = findView(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url_extra"));

        // Locked and greyed until the end of the rules is reached; the scroll listener clears the
        // filter and fades the button in.
        actionButton = findView(R.id.action_button);
        actionButton.setEnabled(false);
        actionButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        actionButton.setAlpha(0.5f);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        CustomScrollView scrollView = findView(R.id.scroll);
        scrollView.setOnScrollViewListener(new ScrollBottomListener(this, webView));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
