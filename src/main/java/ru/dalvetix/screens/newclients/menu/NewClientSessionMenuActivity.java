/*
 * Option menu that opens and closes with a circular reveal centred near the reject button, and
 * returns the chosen option to its caller as EXTRA_SELECTED_OPTION_ID. The four option buttons
 * share one throttled click listener. A choice comes back either through finishWithOption or, for
 * request code 1948, through onActivityResult passing on the option returned by the launched
 * screen. Back and both result paths close through hideWithAnimation, which finishes only after
 * the shrinking animation ends.
 */
package ru.dalvetix.screens.newclients.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.callbacks.ClickDispatcher;

import helpers.ViewInflater;

import chat.SalonClickListener;

import session.menu.FinishActivityTask;

import app.util2.AppUtils;
import app.util2.ThrottledClickListener;

import ru.dalvetix.R;

public class NewClientSessionMenuActivity extends Activity {

    public static final String EXTRA_SELECTED_OPTION_ID = ViewInflater.classKey(NewClientSessionMenuActivity.class, new StringBuilder(), ".EXTRA_SELECTED_OPTION_ID");

    public TextView supportButton;
    public TextView editButton;
    public TextView moveButton;
    public TextView rejectButton;
    public LinearLayout layout;

    /**
     * The value is used as the y coordinate of the reveal centre, not as a radius: the reject
     * button's top plus 1.8 times its height. For example, y 400 and height 50 give 490.
     */
    public final int getRevealRadius() {
        double radius = (rejectButton.getY()+(1.8 * rejectButton.getHeight()));
        return (int) radius;
    }

    public boolean optionSelected = false;
    public final void finishWithOption(int optionId) {
        // Zero means no choice: no result is set, so the caller sees the activity's default
        // RESULT_CANCELED.
        if (optionId != 0) {
            Intent result = new Intent();
            result.putExtra(EXTRA_SELECTED_OPTION_ID, optionId);
            setResult(Activity.RESULT_OK, result);
        }

        hideWithAnimation(new FinishActivityTask(this, 0));
    }

    public boolean animationRunning = false;
    public boolean closing = false;

    public final void hideWithAnimation(Runnable runnable) {

        final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A circular reveal's clip is removed when it ends, so the layout is set GONE
                // first to keep it from showing at full size before the task runs.
                layout.setVisibility(View.GONE);
                runnable.run();
            }
        };

        // The circle's centre is 24 dp right of the reject button's left edge, the same as the
        // reveal in onCreate, and its radius shrinks from the layout height to 0.
        int cx = (int) (rejectButton.getX() + AppUtils.dpToPx(24, this));
        int radius = getRevealRadius();
        Animator hide = ViewAnimationUtils.createCircularReveal(layout, cx, radius, layout.getHeight(), 0);
        hide.addListener(adapter);

        hide.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nc_session_menu);

        layout = (LinearLayout) findViewById(R.id.layout);

        SalonClickListener clickListener = new SalonClickListener(this, 8);
        ThrottledClickListener listener = new ThrottledClickListener(clickListener);

        supportButton = (TextView) findViewById(R.id.support);
        editButton = (TextView) findViewById(R.id.edit);
        moveButton = (TextView) findViewById(R.id.move);
        rejectButton = (TextView) findViewById(R.id.reject);

        supportButton.setOnClickListener(listener);
        editButton.setOnClickListener(listener);
        moveButton.setOnClickListener(listener);
        rejectButton.setOnClickListener(listener);

        // The layout stays invisible until the posted runnable runs after layout, when getX, getY
        // and getHeight return measured values for the reveal.
        layout.setVisibility(View.INVISIBLE);
        // Revealed from the same centre the hide animation shrinks to.
        layout.post(() -> {
            layout.setVisibility(View.VISIBLE);
            int cx = (int) (rejectButton.getX() + AppUtils.dpToPx(24, this));
            ViewAnimationUtils.createCircularReveal(layout, cx, getRevealRadius(), 0, layout.getHeight()).start();
        });

        layout.setOnClickListener(new ClickDispatcher(this, 12));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1948) {
            // Null data or a missing extra gives 0, which leaves the menu open with no result set.
            int resultOption = (data != null ? data.getIntExtra("EXTRA_OPTION", MenuHintActivity.DEFAULT_OPTION) : MenuHintActivity.DEFAULT_OPTION);
            if (resultOption > 0) {
                Intent result = new Intent();
                result.putExtra(EXTRA_SELECTED_OPTION_ID, data != null ? data.getIntExtra("EXTRA_OPTION", MenuHintActivity.DEFAULT_OPTION) : MenuHintActivity.DEFAULT_OPTION);
                setResult(RESULT_OK, result);
                // Closes through FinishActivityTask with 1 here, while finishWithOption passes 0.
                hideWithAnimation(new FinishActivityTask(this, 1));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back goes through finishWithOption with 0, so the menu animates out without setting a
        // result.
        finishWithOption(0);
    }
}
