/*
 * Shows an unpaid-debt notice with two actions: the pay button is wired to a ClickDispatcher built
 * with this activity and 0, and contact us opens the support chat through
 * ChatActivity.openSupportChat. Up closes the screen.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.view.MenuItem;

import app.callbacks.ClickDispatcher;

import ru.dalvetix.R;
import ru.dalvetix.screens.chat.ChatActivity;

public class DebtReminderActivity extends BaseScreenActivity {

    public static final int NO_RESULT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.debt_not_paid));

        setContentView(R.layout.activity_debt_reminder);

        findViewById(R.id.debt_pay).setOnClickListener(new ClickDispatcher(this, 0));
        findViewById(R.id.debt_contact_us).setOnClickListener(v -> ChatActivity.openSupportChat(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
