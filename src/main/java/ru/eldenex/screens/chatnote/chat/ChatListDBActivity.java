/*
 * Shows a horizontal strip of stories above a vertical list of conversations. Stories arrive
 * through the loader's relay into StoriesAdapter and are reloaded on create, on every resume and
 * after any OK activity result. Conversations live in a SortedList shared by the adapter and
 * ConversationSyncHelper. reloadConversations fills that list from local queries when offline mode
 * is required; otherwise it empties the list and resets the helper. While the screen is resumed it
 * listens on EventBus for ChatEvent and reloads the list on each one.
 */
package ru.eldenex.screens.chatnote.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activity.HeaderSecondaryActivity;

import app.ui.binding.DbChatListBinding;


import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.connection.ConnectionManager;

import dashboard.DashboardStories;

import app.data.SalonQueries;

import app.calendarsync.DispatchingAction;

import app.notifications2.ChatEvent;

import fonts.AppTypefaces;

import kotlin.jvm.functions.Function1;

import java.util.List;

import app.registration3.ClickDispatcher;

import kotlin.Unit;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;

import app.profile.StoriesAdapter;

import chatsync.ConversationSyncHelper;

import de.greenrobot.event.EventBus;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;

public final class ChatListDBActivity extends HeaderSecondaryActivity {

	/** Read by the shared click hub (registration3.ClickDispatcher 21). */
	public static final int DEFAULT_INDEX = 0;

	public final DashboardStories loader = new DashboardStories();
	public ConversationSyncHelper conversationLoadingController;
	public SortedList<Conversation> conversations;
	public DbChatListBinding binding;
	public ConversationAdapter adapter;
	public StoriesAdapter storiesAdapter;

	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_db_chat_list;
	}

	@Override
	public final void inflateContent() {
		binding = DbChatListBinding.inflate(LayoutInflater.from(this), contentFrame);
		contentFrame.addView(binding.rootView);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText(getString(R.string.dash_chat_title));

		Typeface typeface = AppTypefaces.gilroyBold;
		AppTypefaces.setTypeface(typeface, binding.titleView);

		storiesAdapter = new StoriesAdapter(this);
		// Each stories emission replaces the adapter's items wholesale, and the lambda returns
		// Unit because DispatchingAction takes a Kotlin Function1.
		loader.storiesRelay.subscribe(new DispatchingAction((Function1) stories -> {
			storiesAdapter.items.replaceAll((List) stories);
			return Unit.INSTANCE;
		}, 11));

		FloatingActionButton btnCont = binding.thirdView;

		btnCont.setOnClickListener(new ClickDispatcher(this, 21));

		final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		StoriesAdapter.SpacingDecoration itemDecoration = new StoriesAdapter.SpacingDecoration(this);
		binding.secondView.addItemDecoration(itemDecoration);
		binding.secondView.setLayoutManager(layoutManager);
		binding.secondView.setAdapter(storiesAdapter);
		loader.loadStories();

		adapter = new ConversationAdapter(this);
		ConversationDiffCallback callback = new ConversationDiffCallback(adapter);
		// The list reports inserts, moves and removals to the adapter through the callback,
		// ordered by its compare. Assigning the list to adapter.items makes bindItem read this
		// same list.
		conversations = new SortedList<>(Conversation.class, callback);
		adapter.items = conversations;

		final RecyclerView recyclerView = binding.firstView;
		// The sync helper shares this recycler, adapter and list, and reloadConversations resets
		// it on the online path.
		conversationLoadingController = new ConversationSyncHelper(recyclerView, adapter, conversations);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		binding.firstView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		binding.firstView.setAdapter(adapter);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any OK result refreshes stories and conversations, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			loader.loadStories();
			reloadConversations();
		}

		// Request 4353 also opens a chat when the result carries a positive contact_id that
		// resolves to a salon contact. A missing extra reads as 0 and opens nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == 4353) {
			assert data != null;
			int contactId = data.getIntExtra("contact_id", 0);
			if (contactId > 0) {
				Contact contact = SalonQueries.getContactForSalon(contactId);
				if (contact != null) {
					ChatActivity.openChatWithRecipientAndCalls(this, contact.getProfileKey(), contact.getName());
				}
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The screen registers on each resume and unregisters in onPause, so ChatEvent is
		// delivered only while it is in the foreground.
		EventBus.getDefault().register(this);
		loader.loadStories();
		reloadConversations();
	}

	public final void reloadConversations() {
		if (ConnectionManager.instance.isOfflineRequired()) {
			// Batching makes SortedList merge the clear and addAll into combined adapter
			// notifications instead of sending one per item.
			conversations.beginBatchedUpdates();
			conversations.clear();
			conversations.addAll(SalonQueries.getCurrentUserConversations());
			conversations.endBatchedUpdates();
		} else {
			// On this path the list is left empty here with no local refill, and only the helper
			// is reset.
			conversations.clear();
			conversationLoadingController.reset();
		}
	}

	@Override
	public final void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	/**
	 * EventBus calls this on the main thread for each ChatEvent; reloadConversations clears the
	 * list again itself.
	 */
	public final void onEventMainThread(ChatEvent event) {
		conversations.clear();
		reloadConversations();
	}

}
