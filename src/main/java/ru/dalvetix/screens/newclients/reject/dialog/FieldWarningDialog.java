package ru.dalvetix.screens.newclients.reject.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalvetix.R;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;

/**
 * Warning about a field of the reject screen left empty or too short. The message is placed at
 * the field: "EXTRA_POSITION" is the screen y (px) the caller computed for it. The button returns
 * RESULT_OK, which sends the user back to the field; back or a tap above the message just closes.
 */
public abstract class FieldWarningDialog extends BaseMessageActivity {

    public View button;

    public abstract int getButtonTextRes();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_client_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button = findViewById(R.id.button);
        ((TextView) button).setText(getButtonTextRes());

        int position = getIntent().getIntExtra("EXTRA_POSITION", 0);
        if (position > 0) {
            // The empty area above the message ends at the field, so the message starts there,
            // and the circle is centred a little below that line.
            View top = findViewById(R.id.top);
            top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, position));
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            rootLayout.setY(Math.min(1f, (position + screenHeight * 0.15f) / screenHeight));
            rootLayout.setRadius(0.35f);
            rootLayout.setX(0.5f);
        }
    }
}
