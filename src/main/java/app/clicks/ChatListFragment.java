/*
 * Shows a chat screen: the inherited header with a title, a horizontal strip of stories, and a
 * vertical list of conversations kept in a SortedList ordered by ConversationDiffCallback. The
 * same SortedList is shared by the adapter and by ConversationSyncHelper, which loads further
 * pages when scrolling nears the end. The list is refilled from SalonQueries on resume, after any
 * successful activity result, and on each ChatEvent received through EventBus, which is registered
 * only between attach and detach.
 */
package app.clicks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.SalonQueries;
import app.notifications2.ChatEvent;
import app.profile.StoriesAdapter;
import app.ui.binding.DbChatListBinding;

import chatsync.ConversationSyncHelper;

import fonts.AppTypefaces;

import java.util.List;


import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;

import ru.eldenex.screens.chatnote.chat.ConversationAdapter;

import settings.notification.ClickDispatcher;

import app.dispatch.ActivityHelper;
import de.greenrobot.event.EventBus;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

public final class ChatListFragment extends HeaderFragment {
	public DbChatListBinding binding;

	public SortedList<Conversation> conversations;
	public ConversationAdapter adapter;
	public ConversationSyncHelper conversationLoadingController;
	public StoriesAdapter storiesAdapter;

	/**
	 * Tells the SortedList where each conversation goes and when two rows match: identity is by
	 * id, and areContentsTheSame uses equals to decide whether a matched row needs a redraw.
	 */
	public static final class ConversationDiffCallback extends SortedListAdapterCallback<Conversation>
	{
		public ConversationDiffCallback(ConversationAdapter adapter) {
			super(adapter);
		}

		@Override
		public boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
			return oldItem.equals(newItem);
		}

		@Override
		public boolean areItemsTheSame(Conversation item1, Conversation item2) {
			return item1.id.equals(item2.id);
		}

		/**
		 * Pinned conversations come first, then ones with a last message from newest to oldest,
		 * then ones with no message. Two pinned chats tie at 0 whatever their dates. The arguments
		 * are swapped in the final step: with o1 at 10:00 and o2 at 09:00, o2.compareTo(o1) is
		 * negative, so o1 is placed first.
		 */
		@Override
		public int compare(final Conversation o1, final Conversation o2) {
			// pinned chats always first
			if (o1.isPinned() && o2.isPinned()) {
				return 0;
			} else if (o1.isPinned()) {
				return -1;
			} else if (o2.isPinned()) {
				return 1;
			}

			// chats without messages go after the others
			if(o1.last_message_created_at == null && o2.last_message_created_at == null) {
				return 0;
			}
			if(o1.last_message_created_at == null) {
				return 1;
			}
			if(o2.last_message_created_at == null) {
				return -1;
			}

			return o2.last_message_created_at.compareTo(o1.last_message_created_at);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The super call inflates the header and calls inflateContent, which is where binding gets
		// assigned, so binding must not be used before this line.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getString(R.string.dash_chat_title));

		AppTypefaces.apply(AppTypefaces.gilroyMedium,
				binding.titleView
		);

		final FragmentActivity activity = this.getActivity();
		storiesAdapter = new StoriesAdapter(activity);

		binding.thirdView.setOnClickListener(new ClickDispatcher(this, 9));

		final FragmentActivity stories_activity = this.getActivity();

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				stories_activity,
				RecyclerView.HORIZONTAL,
				false
		);

		binding.secondView.addItemDecoration(new StoriesAdapter.SpacingDecoration(getActivity()));
		binding.secondView.setLayoutManager(layoutManager);
		binding.secondView.setAdapter(storiesAdapter);

		final FragmentActivity activity1 = this.getActivity();
		this.adapter = new ConversationAdapter(activity1);
		// The callback forwards each SortedList change to the adapter as a notify call, and
		// adapter.items points at this same list, so the adapter always reads the sorted order.
		this.conversations = new SortedList<Conversation>(Conversation.class, new ConversationDiffCallback(adapter));
		LinearLayoutManager listLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

		adapter.items = conversations;

		RecyclerView list = binding.firstView;
		// Receives the list, adapter and SortedList that reloadConversations later refills, so
		// paging and reloads work on one collection.
		conversationLoadingController = new ConversationSyncHelper(
				list,
				adapter,
				conversations
		);

		list.setLayoutManager(listLayoutManager);
		list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		list.setAdapter(adapter);

		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				int visibleItemCount = binding.firstView.getChildCount();
				int totalItemCount = adapter.getItemCount();
				int pastVisibleItems = listLayoutManager.findFirstVisibleItemPosition();

				// Example: with 30 items, 8 child views and the first visible position at 22, 30 -
				// 8 = 22 ≤ 22, so the next page is requested. No request is made while
				// adapter.loadingVisible is set or when hasMore reports no more pages.
				if (!adapter.loadingVisible && (totalItemCount - visibleItemCount <= pastVisibleItems)) {
					if (conversationLoadingController.hasMore()) {
						conversationLoadingController.loadNextPage();
					}
				}
			}
		});

		return v;
	}

	@Override
	public void inflateContent() {
		// Replaces HeaderFragment's inflation, so getLayoutResId is not used to build this screen.
		// The content is added only if the container exists.
		binding = DbChatListBinding.inflate(LayoutInflater.from(getActivity()), contentContainer);
		if(null != contentContainer) {
			contentContainer.addView(binding.getRoot());
		}
	}

	public ChatListFragment() {
		ActivityHelper.init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK triggers a reload. Request 4353 also opens a chat with the contact whose
		// id comes in the "contact_id" extra; a missing extra reads as 0 and is skipped.
		if (resultCode == Activity.RESULT_OK) {
			reloadConversations();
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 4353) {
			final int sid = data.getIntExtra("contact_id", 0);
			if(sid > 0) {
				Contact contact1 = SalonQueries.getContactForSalon(sid);

				if(contact1 != null) {
					final String profile_key = contact1.getProfileKey();

					ChatActivity.openChatWithRecipientAndCalls(getActivity(), profile_key, contact1.getName());
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(final ChatEvent event) {
		// Unlike onResume and onActivityResult, this path clears the list first, so conversations
		// that are no longer returned by the query are removed and not just kept alongside the new
		// ones.
		conversations.clear();
		reloadConversations();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadConversations();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_db_chat_list;
	}

	public final void reloadConversations() {
		// The list is refilled from SalonQueries inside one batch of updates. The paging controller
		// is reset only after the refill.
		conversations.beginBatchedUpdates();
		final List<Conversation> conversationList = SalonQueries.getConversations();
		conversations.addAll(conversationList);
		conversations.endBatchedUpdates();

		conversationLoadingController.reset();
	}
}
