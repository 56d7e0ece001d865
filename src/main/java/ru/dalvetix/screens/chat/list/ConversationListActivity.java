/*
 * Shows the current user's chat conversations in a vertical list, kept in order by a sorted list
 * that uses the diff callback. onCreate gives the adapter, the sorted list and the sync helper the
 * same list, so any of them can change what is shown. refreshConversations fills that list in one
 * of two ways. When the connection manager requires offline mode, it reads local queries.
 * Otherwise it asks the sync helper to reload. A refresh runs on each resume and on each chat
 * event from the event bus, which the screen registers for in onCreate and leaves in onDestroy.
 */
package ru.dalvetix.screens.chat.list;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chatsync.ConversationSyncHelper;
import app.connection.ConnectionManager;
import app.data.SalonQueries;
import app.dispatch.BaseOnboardingActivity;
import app.dispatch.ActivityHelper;
import app.notifications2.ChatEvent;

import ru.dalvetix.R;
import ru.dalvetix.model.chat.Conversation;
import ru.eldenex.screens.chatnote.chat.ConversationAdapter;
import de.greenrobot.event.EventBus;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;

/**
 * Screen to display chat conversations.
 */
public class ConversationListActivity
    extends BaseOnboardingActivity
{
    public RecyclerView recyclerView;

    public ConversationAdapter adapter;
    public SortedList<Conversation> conversations;
    public ConversationSyncHelper controller;

    public final void refreshConversations()
    {
        if (ConnectionManager.instance.isOfflineRequired()) {
            // A batched update turns the clear and the refill into one combined set of adapter
            // notices, not one notice per row.
            conversations.beginBatchedUpdates();
            conversations.clear();
            conversations.addAll(SalonQueries.getCurrentUserConversations());
            conversations.endBatchedUpdates();
        } else {
            controller.reload();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        setContentView(R.layout.activity_conversation_list);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        getToolbarActionBar().setHomeAsUpEnabled(true);
        getToolbarActionBar().showHomeButton();
        setTitle(R.string.chats_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        adapter = new ConversationAdapter(this);

        //инициализируем диф калбек
        ConversationDiffCallback callback = new ConversationDiffCallback(adapter);
        // The sorted list has to exist before the helper, which is handed the list, and before the
        // adapter's items are set.
        conversations = new SortedList<>(Conversation.class, callback);
        // The adapter reads its rows from this same sorted list, so changes made through the
        // callback show at once.
        adapter.items = conversations;

        //инициализируем контроллер
        controller = new ConversationSyncHelper(recyclerView, adapter, conversations);

        //установим лейаут менеджер для RecyclerView
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Registration comes last, after conversations is set, because the event handler uses that
        // list.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ChatEvent event)
    {
        // Old rows are dropped before the refresh, so in the online branch the list stays empty
        // until the sync helper reloads it.
        conversations.clear();
        refreshConversations();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        refreshConversations();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button just closes this screen rather than going to a parent.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
