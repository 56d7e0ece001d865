/*
 * Shows one row per channel id passed in the launch intent, with an icon marking whether that id
 * is in the passed selection, and returns the selection list to the caller when Save is pressed.
 * Both lists are read once in onCreate and kept in fields. Row taps go to a shared ClickRouter;
 * each row carries its channel id as the view tag so a tap can be traced back to a channel. When a
 * result comes back from another screen, the task manager may start a login.
 */
package ru.dalvetix.screens.marketing.template_edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

import tasks.TaskManager;

import app.handlers.ClickRouter;

import app.marketing.base.ChannelsSection;

public class ChannelSelectionActivity extends BaseScreenActivity {
    public static final int NONE = 0;
    public static final String EXTRA_SELECTED = "ChannelSelectionActivity.EXTRA_SELECTED";
    private static final String EXTRA_OPTIONS = "ChannelSelectionActivity.EXTRA_OPTIONS";
    public LinearLayout channelsContainer;
    /**
     * Channel ids in display order; onCreate needs this extra in the intent, because the row loop
     * iterates it directly.
     */
    public ArrayList<String> options;
    /**
     * The selection that Save sends back, and the list each row's icon is checked against when the
     * row is built.
     */
    public ArrayList<String> selectedChannels;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is scheduled while the task manager reports offline. The connection state is
        // checked again inside the runnable, when it actually runs.
        TaskManager taskManager = TaskManager.instance;
        if (taskManager.isOnline()) {
            taskManager.runNow(new Runnable() {
                @Override
                public void run() {
                    // Login starts only if the connection is up but the manager is not yet ready,
                    // so a manager that is already ready is left alone.
                    if (taskManager.isConnected() && !taskManager.isReady()) {
                        taskManager.startLogin(ChannelSelectionActivity.this);
                    }
                }
            });
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = getIntent().getStringArrayListExtra(EXTRA_OPTIONS);
        selectedChannels = getIntent().getStringArrayListExtra(EXTRA_SELECTED);

        setActionBarTitle(getString(R.string.marketing_channel_selection));
        setContentView(R.layout.activity_select_channel);


        channelsContainer = (LinearLayout) findView(R.id.container);

        // One router instance is shared by every row; the row's tag tells it which channel was
        // tapped.
        ClickRouter router = new ClickRouter(this, 4);

        // Clearing first means the container holds exactly one row per option, whatever the
        // inflated layout already had in it.
        channelsContainer.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        for (String channelId : options) {
            ViewGroup channelRow = (ViewGroup) layoutInflater.inflate(R.layout.list_item_channel, channelsContainer, false);
            TextView textView = (TextView) channelRow.findViewById(R.id.text);
            ImageView imageView = (ImageView) channelRow.findViewById(R.id.selected);
            String channelName = ChannelsSection.channelLabel(this, channelId);
            textView.setText(channelName);
            // The icon shows membership at the time the row is built: an id in selectedChannels
            // gets the enabled drawable, any other id the disabled one.
            imageView.setImageResource(selectedChannels.contains(channelId)
                    ? R.drawable.ic_slot_enabled
                    : R.drawable.ic_slot_disabled);

            // The raw channel id, not the display label, is the tag, so click handling can work
            // with ids.
            channelRow.setTag(channelId);
            channelRow.setOnClickListener(router);

            channelsContainer.addView(channelRow);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up closes the screen without calling setResult, so the caller gets no selection
                // back.
                finish();
                break;
            }
            case R.id.action_save: {
                Intent intent = new Intent();
                // The same field that was read from EXTRA_SELECTED goes back under that key, so
                // the caller can read input and output with one key.
                intent.putExtra(EXTRA_SELECTED, selectedChannels);

                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
