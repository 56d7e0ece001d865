package ru.eldenex.screens.contacts.card.note;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import activity.HeaderSecondaryActivity;
import app.adapters.TextViewStyler;
import app.ui.binding.CustomerNoteBinding;
import fonts.AppTypefaces;
import app.marketing.base.ActionClickListener;
import helpers.ViewInflater;

import ru.dalvetix.R;
import androidx.viewbinding.ViewBindings;

public class CustomerNoteEditDBActivity extends HeaderSecondaryActivity {

    public static final String EXTRA_TEXT = ViewInflater.buildName(CustomerNoteEditDBActivity.class, new StringBuilder(), ".EXTRA_TEXT");

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_customer_note_edit;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.dash_contact_card_about_title));

        // Bind the views by hand; a missing view fails with its resource name.
        View view = findViewById(R.id.root);
        int missingId = R.id.note;
        EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.note);
        if (editText != null) {
            LinearLayout layout = (LinearLayout) view;
            TextView saveView = (TextView) ViewBindings.findChildViewById(view, R.id.save);
            if (saveView != null) {
                CustomerNoteBinding valueHolder = new CustomerNoteBinding(layout, editText, saveView);
                AppTypefaces.apply(layout, TextViewStyler.KIND_2);

                valueHolder.noteInput.setText(getIntent().getStringExtra(EXTRA_TEXT));
                valueHolder.noteInput.requestFocus();
                valueHolder.saveView.setOnClickListener(new ActionClickListener(this, valueHolder, 8));
                return;
            }
            missingId = R.id.save;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
