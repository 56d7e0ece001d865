package ru.eldenex.screens.contacts.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;
import fonts.AppTypefaces;
import app.contacts.invite.DialogViewRunnable;
import app.contacts.invite.FinishActivityRunnable;
import settings.notification.ScreenActionRunnable;
import app.registration3.ClickDispatcher;
import helpers.ViewInflater;
import app.util2.AppUtils;
import app.util2.ThrottledClickListener;

import ru.dalvetix.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;
import androidx.core.content.ContextCompat;

public class DBClientHintDialogActivity extends BaseOnboardingActivity {
    public static final String HEADER = ViewInflater.buildName(DBClientHintDialogActivity.class, new StringBuilder(), ".HEADER");

    public CircleBackgroundLinearLayout circleLayout;
    public TextView button;
    public TextView textView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init();
        setContentView(R.layout.activity_db_contacts_hint);

        circleLayout = findViewById(R.id.root);
        circleLayout.setVisibility(View.INVISIBLE);
        circleLayout.post(new DialogViewRunnable(this, 0));
        // A tap outside the circle closes the hint; a tap inside does nothing.
        circleLayout.onInsideClick = null;
        circleLayout.onOutsideClick = new ScreenActionRunnable(this, 7);

        int pos = getIntent().getIntExtra("EXTRA_POSITION_Y", 0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = dm.heightPixels;

        circleLayout.setCircleColor(0xFF585CE5);
        circleLayout.setX(0.8f);
        circleLayout.setY((AppUtils.dpToPx(48.0F, this) + pos) / scale);
        circleLayout.radiusRatio = 0.6f;
        circleLayout.radiusBasis = 1;
        circleLayout.setPadding(0, getIntent().getIntExtra("EXTRA_POSITION_Y", 0), 0, 0);

        button = findViewById(R.id.button);
        textView = findViewById(R.id.text);
        button.setTypeface(AppTypefaces.regular);
        textView.setTypeface(AppTypefaces.regular);
        textView.setText(getIntent().getIntExtra("EXTRA_TEXT", 0));
        button.setOnClickListener(new ThrottledClickListener(new ClickDispatcher(this, 28)));

        ImageView icon = findViewById(R.id.hint_image);
        icon.setImageBitmap((Bitmap) getIntent().getParcelableExtra(HEADER));
    }

    public static void show(Fragment fragment) {
        if(fragment.getActivity() == null){
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), DBClientHintDialogActivity.class);
        int s = AppUtils.dpToPx(48.0F, fragment.getContext());
        Bitmap b = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawOval(new RectF(0, 0, s, s), paint);


        Drawable draw = ContextCompat.getDrawable(fragment.getActivity(), R.drawable.ic_db_contact_checked);
        draw.setBounds(new Rect(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight()));
        canvas.translate((s - draw.getIntrinsicWidth()) / 2f, (s - draw.getIntrinsicHeight()) / 2f);
        draw.draw(canvas);


        DisplayMetrics dm = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = dm.heightPixels;

        intent.putExtra("EXTRA_POSITION_Y", (int) (scale * 0.4));
        intent.putExtra(HEADER, b);
        intent.putExtra("EXTRA_TEXT", R.string.dash_contacts_multiple_hint);
        fragment.startActivityForResult(intent, 3594);
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        Configuration conf = new Configuration(newBase.getResources().getConfiguration());
        conf.fontScale = 1;
        super.attachBaseContext(newBase.createConfigurationContext(conf));
    }

    @Override
    public final void onBackPressed() {
        circleLayout.animateHide(new FinishActivityRunnable(this, 0));
    }
}
