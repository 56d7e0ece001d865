/*
 * Shown when the server refuses to open a chat with a recipient: it titles itself with the
 * recipient's name and offers a call button when the recipient maps to an owned contact with a
 * phone number. With EXTRA_CAN_CALL true the button opens the dialer; with it false the button
 * returns RESULT_OK to the opener and closes the screen.
 */
package ru.dalvetix.screens.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.data.SalonQueries;
import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;

public class ChatErrorActivity extends BaseOnboardingActivity {
    public static final int FIRST_INDEX = 0;
    public Contact contact;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.init();
        setContentView(R.layout.activity_chat_error);
        setActionBarToolbar((Toolbar) findViewById(R.id.toolbar));
        getActionBarHelper().setHomeAsUpEnabled(true);
        getActionBarHelper().showHomeButton();
        // The extra keys are written out as literals and must match the constants ChatActivity
        // uses when it starts this screen.
        setTitle(getIntent().hasExtra("ChatActivity.EXTRA_RECIPIENT_NAME") ? getString(R.string.chat_title_with, getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_NAME")) : getString(R.string.chat_title));
        // Takes the text after the first underscore, so "c_42" looks up contact 42; an id without
        // an underscore or with a non-numeric part throws here.
        this.contact = SalonQueries.findOwnedProfileContact(Integer.parseInt(getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_ID").split("_")[1]));
        View findViewById = findViewById(R.id.call);
        if (this.contact == null || TextUtils.isEmpty(this.contact.phone)) {
            findViewById.setVisibility(View.GONE);
            return;
        }
        findViewById.setVisibility(View.VISIBLE);
        findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing extra counts as true, so the button dials unless the opener passed
                // false.
                if (ChatErrorActivity.this.getIntent().getBooleanExtra("ChatActivity.EXTRA_CAN_CALL", true)) {
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + ChatErrorActivity.this.contact.phone));
                    // The dialer is started only if some app can handle it; otherwise the tap does
                    // nothing.
                    if (intent.resolveActivity(ChatErrorActivity.this.getPackageManager()) != null) {
                        ChatErrorActivity.this.startActivity(intent);
                        return;
                    }
                    return;
                }
                // With calling not allowed, the screen reports success to the opener's
                // onActivityResult instead of dialing.
                ChatErrorActivity.this.setResult(RESULT_OK);
                ChatErrorActivity.this.finish();
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
