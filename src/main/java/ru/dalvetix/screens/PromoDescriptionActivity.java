/*
 * Shows a promo code description passed in the intent under a fixed title, and closes when the
 * toolbar's home button is pressed.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import helpers.ViewInflater;

import ru.dalvetix.R;

public class PromoDescriptionActivity extends BaseScreenActivity {

    public final static String descriptionExtraKey = ViewInflater.appendToClassName(PromoDescriptionActivity.class, new StringBuilder(),
            ".EXTRA_PROMO_DESCRIPTION");

    public TextView descriptionView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        descriptionView = (TextView) findViewById(R.id.text);

        String titleStr = getString(R.string.view_session_promocode_desc_title);
        setActionBarTitle(titleStr);

        final String html = getIntent().getStringExtra(descriptionExtraKey);
        // The extra is set as given on the TextView; a missing extra yields null, which leaves the
        // view empty.
        descriptionView.setText(html);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled here; every other item goes to the parent's handling.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);

    }
}
