/*
 * Edits the master's about text: the starting value comes from the Intent under aboutTextExtraKey,
 * and the save action returns the edited text under resultAboutTextKey with RESULT_OK. Up closes
 * without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import helpers.ViewInflater;

import app.connection.ConnectionManager;

import app.util2.AppUtils;

import ru.dalvetix.R;

public class EditAboutMasterActivity extends BaseScreenActivity {

    /**
     * Both keys are built by ViewInflater.buildKey from this class and a suffix, so callers must
     * use these constants to pass and read the text.
     */
    public static final String aboutTextExtraKey = ViewInflater.buildKey(EditAboutMasterActivity.class, new StringBuilder(), ".EXTRA_ABOUT_TEXT");
    public static final String resultAboutTextKey = ViewInflater.buildKey(EditAboutMasterActivity.class, new StringBuilder(), ".RESULT_ABOUT_TEXT");

    public EditText aboutText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.profile_about_me));

        setContentView(R.layout.activity_edit_about_me);

        aboutText = (EditText) findViewById(R.id.about_text);
        // Without the extra, the field starts empty.
        final String text = getIntent().hasExtra(aboutTextExtraKey) ?
                getIntent().getStringExtra(aboutTextExtraKey) :
                "";
        aboutText.setText(text);

        initAnalytics();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Both branches hide the keyboard before finishing.
                AppUtils.hideKeyboard(this, aboutText);
                finish();
                break;
            case R.id.action_save:
                AppUtils.hideKeyboard(this, aboutText);
                Intent result = new Intent();
                result.putExtra(resultAboutTextKey, aboutText.getText().toString());
                setResult(RESULT_OK, result);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState connectionState) {
        super.onConnectionStateChanged(connectionState);
        // Invalidating the menu makes onCreateOptionsMenu run again after each change in
        // connection state.
        invalidateOptionsMenu();
    }
}
