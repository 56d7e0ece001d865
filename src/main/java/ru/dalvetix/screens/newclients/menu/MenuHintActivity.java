/*
 * Message screen that reuses the BaseMessageActivity setup and shows one of four option labels,
 * chosen by the EXTRA_OPTION integer. All labels are first cleared and hidden, then the switch
 * shows the one that matches the option. In the reject case it also turns the tail of the message
 * into a white clickable link. The option views, the root and the text share one ClickRouter,
 * while the top and close views share one ClickDispatcher.
 */
package ru.dalvetix.screens.newclients.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.ClickDispatcher;

import fonts.AppTypefaces;

import app.handlers.ClickRouter;

import session.menu.MenuHintLinkSpan;

import ru.dalvetix.R;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

public class MenuHintActivity extends BaseMessageActivity {

    /**
     * Used when EXTRA_OPTION is missing; no case matches it, so all four labels stay hidden.
     */
    public static final int DEFAULT_OPTION = 0;

    public TextView supportView;
    public TextView editView;
    public TextView moveView;
    public TextView rejectView;

    public CircleBackgroundLinearLayout rootLayout2;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_nc_menu_hint;
    }

    /**
     * The option picks the visible label in onCreate: 10, 20, 30 or 40 shows one label, and any
     * other value shows none.
     */
    public static Intent createMenuHintIntent(Activity activity, String title, String text, int option) {
        Intent intent = BaseMessageActivity.createIntent(activity, MenuHintActivity.class, title, text);
        intent.putExtra("EXTRA_OPTION", option);
        return intent;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

        supportView = (TextView) findViewById(R.id.support);
        editView = (TextView) findViewById(R.id.edit);
        moveView = (TextView) findViewById(R.id.move);
        rejectView = (TextView) findViewById(R.id.reject);

        supportView.setText("");
        editView.setText("");
        moveView.setText("");
        rejectView.setText("");

        layout.setBackground(null);

        // Looks up the same root view that the base class already stored in rootLayout, under a
        // second field.
        rootLayout2 = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        rootLayout2.setCircleColor(0xFFFD4E68);
        findViewById(R.id.button).setVisibility(View.INVISIBLE);
        rootLayout2.setBackgroundColor(Color.TRANSPARENT);

        int option;

        Intent intent = getIntent();
        option = intent.getIntExtra("EXTRA_OPTION", DEFAULT_OPTION);

        // INVISIBLE rather than GONE keeps the space of each hidden label in the layout, so the
        // label that is shown stays in its fixed place.
        supportView.setVisibility(View.INVISIBLE);
        editView.setVisibility(View.INVISIBLE);
        moveView.setVisibility(View.INVISIBLE);
        rejectView.setVisibility(View.INVISIBLE);

        switch (option) {
            case 30: {
                moveView.setVisibility(View.VISIBLE) ;
                break;
            }

            case 20: {
                editView.setVisibility(View.VISIBLE);
                break;
            }

            case 10: {
                supportView.setVisibility(View.VISIBLE);
                break;
            }

            case 40: {
                rejectView.setVisibility(View.VISIBLE);

                // The last 48 characters of the text become a clickable link
                SpannableString str = new SpannableString(textView.getText().toString());
                // The text must have at least 48 characters. For a 60-character text, both spans
                // cover indexes 12 to 60.
                str.setSpan(new MenuHintLinkSpan(MenuHintActivity.this), str.length()-48, str.length(), 0);
                str.setSpan(new ForegroundColorSpan(Color.WHITE), str.length()-48, str.length(), 0);
                textView.setText(str);
                // LinkMovementMethod is what lets clickable spans in a TextView receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }

            default:
                break;
        }

        // One router instance serves all six views.
        final ClickRouter router = new ClickRouter(this, 12);
        supportView.setOnClickListener(router);
        editView.setOnClickListener(router);
        moveView.setOnClickListener(router);
        rejectView.setOnClickListener(router);
        rootLayout2.setOnClickListener(router);
        findViewById(R.id.text).setOnClickListener(router);

        final ClickDispatcher dispatcher = new ClickDispatcher(this, 11);
        findViewById(R.id.top).setOnClickListener(dispatcher);
        findViewById(R.id.close).setOnClickListener(dispatcher);

        AppTypefaces.applyTypeface(
                AppTypefaces.regular,
                supportView, editView, moveView, rejectView);
    }
}
