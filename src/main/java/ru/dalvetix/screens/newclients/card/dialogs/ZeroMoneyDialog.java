/*
 * Standalone dialog screen that repeats the message-screen setup and adds a money field: fixed
 * font scale, deferred circular reveal, typefaces and a transparent background. The field shows
 * the currency name for the current master and a zero hint, but it cannot be typed into. Taps on
 * the field and on its container go to click handlers instead. Back, also fired by the top view,
 * fades the field out while the root plays its hide animation, and finishes when that animation
 * ends.
 */
package ru.dalvetix.screens.newclients.card.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import base.AppDispatch;
import app.dispatch.BaseOnboardingActivity;

import app.callbacks.ClickDispatcher;

import fonts.AppTypefaces;

import app.handlers.ClickRouter;

import chat.SalonClickListener;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

public class ZeroMoneyDialog extends BaseOnboardingActivity {

    public static final int DEFAULT_VALUE = 0;
    public CircleBackgroundLinearLayout rootLayout;

    public TextView titleView;
    public TextView textView;

    public View moneyLayout;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Pins fontScale to 1.0 on a copy of the configuration, the same as the message screens,
        // so the layout keeps its designed text size.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(override));
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDispatch.init();

        setContentView(R.layout.activity_new_client_zero_cost);

        rootLayout = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        rootLayout.setVisibility(View.INVISIBLE);

        rootLayout.post(() -> {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.animateShow();
        });

        rootLayout.setCircleColor(0xFFFD4E68);
        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        titleView.setTypeface(AppTypefaces.gilroyBold);
        textView.setTypeface(AppTypefaces.regular);

        findViewById(R.id.top).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.reject).setOnClickListener(new SalonClickListener(this, 4));

        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        TextView moneyValue = (TextView) findViewById(R.id.money_value);
        TextView currency = (TextView) findViewById(R.id.currency);
        // The hint is the default value with four leading spaces, so the field shows "    0".
        moneyValue.setHint("    "+DEFAULT_VALUE);
        // Read from GlobalData once at creation; later changes to the current master do not update
        // the label.
        currency.setText(GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name);

        moneyLayout = findViewById(R.id.money_layout);
        // The field starts fully transparent and fades in over 200 ms; onBackPressed fades it out
        // again in 100 ms.
        moneyLayout.setAlpha(0);
        moneyLayout.animate().alpha(1).setDuration(200).start();
        moneyLayout.setOnClickListener(new ClickRouter(this, 8));

        {
            EditText input = (EditText) moneyLayout.findViewById(R.id.money_value);
            // With no key listener and no focus in either mode, the field never opens the keyboard
            // or takes typed text, so a tap reaches the click listener set below.
            input.setKeyListener(null);
            input.setFocusable(false);
            input.setFocusableInTouchMode(false);
            input.setOnClickListener(new ClickDispatcher(this, 9));
        }
    }

    @Override
    public final void onBackPressed() {
        // The fade and the hide start together; finish waits only for the animateHide callback,
        // not for the fade.
        moneyLayout.animate().alpha(0).setDuration(100).start();
        rootLayout.animateHide(this::finish);
    }
}
