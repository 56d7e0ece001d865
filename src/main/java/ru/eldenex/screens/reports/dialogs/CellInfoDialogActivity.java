/*
 * Shows a card with a title and body text taken from the intent extras EXTRA_TITLE and EXTRA_INFO,
 * pushed down by a top margin taken from EXTRA_POSITION. A tap anywhere on the root view goes to a
 * ClickDispatcher built with code 4.
 */
package ru.eldenex.screens.reports.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dispatch.BaseOnboardingActivity;

import clicks.ClickDispatcher;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import ru.dalvetix.R;

public class CellInfoDialogActivity extends BaseOnboardingActivity {
    public static final int DEFAULT_POSITION = 0;
    public TextView titleView;
    public TextView infoView;
    public View cardView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_cell_info);
        titleView = (TextView) findViewById(R.id.title);
        infoView = (TextView) findViewById(R.id.text);
        cardView = findViewById(R.id.card);

        // The cast requires the card's parent to be a FrameLayout, and the params are changed in
        // place during onCreate, before the first layout.
        ViewGroup.MarginLayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        // Left margin is 16dp, right 24dp and bottom 0. The top value comes from the extra as raw
        // pixels, with no dp conversion, and is 0 when the extra is missing.
        int defaultMargin = AppUtils.dpToPx(24, this);
        int margin = AppUtils.dpToPx(16, this);
        // The top margin places the card at the position passed by the caller
        lp.setMargins(margin, getIntent().getIntExtra("EXTRA_POSITION", DEFAULT_POSITION), defaultMargin, 0);

        AppTypefaces.apply(AppTypefaces.gilroyBold, titleView);
        AppTypefaces.apply(AppTypefaces.regular, infoView);
        titleView.setText(getIntent().getStringExtra("EXTRA_TITLE"));
        infoView.setText(getIntent().getStringExtra("EXTRA_INFO"));

        findViewById(R.id.root).setOnClickListener(new ClickDispatcher(this, 4));
    }
}
