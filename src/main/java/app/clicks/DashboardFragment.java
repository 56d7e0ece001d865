/*
 * Runs a dashboard with three sections (notifications, chats and WhatsApp reminders), each shown
 * by replacing the single child fragment in R.id.container. onCreateView opens notifications by
 * default, and onViewCreated may then switch sections according to pending sticky EventBus
 * markers. Badge counts are refreshed on resume and on each ChatEvent, first from local data and
 * then again when the server replies.
 */
package app.clicks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.api.callbacks.SalonRepository;
import app.calendarsync.ActionDispatcher;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.listeners3.ClickDispatcher;
import app.notifications2.ChatEvent;
import app.bradavel.BradaVelManager;
import app.profile.DashboardFragment.Placeholder;
import app.reminder.ReminderListFragment;
import app.ui.binding.NotificationSwitchBinding;
import app.util2.AppUtils;
import app.vaccination.UiActionRunnable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;
import de.greenrobot.event.EventBus;
import androidx.fragment.app.FragmentTransaction;

public final class DashboardFragment extends ConnectivityAwareActivity {
	public NotificationSwitchBinding binding;

	/**
	 * replace leaves only one child in the container. The commit is asynchronous, so
	 * requestLayoutUpdate posts its work to run later on the UI thread.
	 */
	public final void showNotificationsFragment() {
		FragmentManager fm = getChildFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, new NotificationsFragment(), null);
		ft.setReorderingAllowed(true);
		ft.commit();

		requestLayoutUpdate();
	}

	public final void showWhatsappFragment() {
		FragmentManager fm = getChildFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, new WhatsappReminderListFragment(), null);
		ft.setReorderingAllowed(true);
		ft.commit();

		requestLayoutUpdate();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		// Inflated with the fragment's own inflater and no parent; the inflater passed in as a
		// parameter is not used.
		binding = NotificationSwitchBinding.inflate(getLayoutInflater());
		FrameLayout content = (FrameLayout) binding.getRoot();

		// Each section button has its own dispatcher, with codes 0, 10 and 11.
		content.findViewById(R.id.db_notifications).setOnClickListener(new ClickHandler(this, 0));
		content.findViewById(R.id.db_chat).setOnClickListener(new ClickDispatcher(this, 10));
		content.findViewById(R.id.db_whatsapp).setOnClickListener(new settings.notification.ClickDispatcher(this, 11));

		showNotificationsFragment();
		return binding == null ? null : (FrameLayout)binding.getRoot();
	}

	/**
	 * Does nothing before a binding exists; otherwise it queues UiActionRunnable on the root view
	 * so that it runs after the current UI work.
	 */
	public final void requestLayoutUpdate() {
		if (binding == null) return;
		final FrameLayout content = (FrameLayout)binding.getRoot();
		if (content == null) return;
		content. post(new UiActionRunnable(this, 1));
	}

	public final void refreshBadges() {
		// Online, the user and the conversations are fetched asynchronously, and the success
		// callback casts the user to Master to redraw the notification badge. Offline, only the
		// cached counts below are used; they are drawn right away in both cases.
		if(!ConnectionManager.instance.isOfflineRequired()) {
			SalonRepository.getInstance().loadCurrentUser(new Callback<User>() {
				@Override
				public void success(final User user, final Response response) {
					if (user != null) {
						updateNotificationBadge(((Master) user).unread_notifications_count);
					}
				}

				@Override
				public void failure(final RetrofitError error) {
				}
			}, false);

			Conversation.sync(new ActionDispatcher(this, 10));
		}

		int unreadNotifications = GlobalData.getInstance().getCurrentMaster().unread_notifications_count;
		int unreadChats = Conversation.getUnreadCount();

		updateNotificationBadge(unreadNotifications);
		updateChatBadge(unreadChats);

		ViewGroup whatsappOption = binding.getRoot().findViewById(R.id.db_whatsapp_option);

		TextView indicator = ((FrameLayout)binding.getRoot()).findViewById(R.id.db_indicator_whatsapp);

		int wtotal = ReminderListFragment.countWhatsappReminders();
		// The WhatsApp badge shows the exact count and is hidden at zero.
		indicator.setVisibility(wtotal > 0 ? View.VISIBLE : View.GONE);
		indicator.setText(String.valueOf(wtotal));

		if(null != getActivity()) {
			// The WhatsApp option is shown only when WhatsApp is available and the
			// "reminders_via_messengers" feature is allowed; it is left unchanged while the
			// fragment is detached.
			if (AppUtils.isWhatsappAvailable(getActivity()) && BradaVelManager.isFeatureAllowed(getActivity(), "reminders_via_messengers")) {
				whatsappOption.setVisibility(View.VISIBLE);
			} else {
				whatsappOption.setVisibility(View.GONE);
			}
		}
	}

	public final void updateChatBadge(final int unreadChats) {
		TextView indicator = binding.getRoot().findViewById(R.id.db_indicator_chat);

		indicator.setVisibility(unreadChats > 0 ? View.VISIBLE : View.GONE);
		if(indicator.getVisibility() == View.VISIBLE) {
			// Counts 1 to 9 are shown as digits, and 10 or more as "+"; for example, 12 shows "+".
			indicator.setText(unreadChats < 10 ? Integer.toString(unreadChats) : "+");
		}
	}

	public final void updateNotificationBadge(final int unreadNotifications) {
		// Unlike updateChatBadge, this method tolerates a null binding or root, because it is also
		// called from the asynchronous user callback.
		View indicator = binding != null && binding.getRoot() != null ?
				binding.getRoot().findViewById(R.id.db_indicator_notifications)
				: null;

		if (indicator != null) {
			indicator.setVisibility(unreadNotifications > 0 ? View.VISIBLE : View.GONE);
		}
	}

	public final void showChatListFragment() {
		FragmentManager fm = getChildFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, new ChatListFragment(), null);
		ft.setReorderingAllowed(true);
		ft.commit();

		requestLayoutUpdate();
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(final ChatEvent event) {
		refreshBadges();
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshBadges();
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
		// pending sticky events select the section to open
		if(EventBus.getDefault().removeStickyEvent(WhatsappFloatingService.Marker.class) != null) {
			showWhatsappFragment();
		}

		if(EventBus.getDefault().removeStickyEvent(Placeholder.class) != null) {
			showChatListFragment();
		}
		final Context activity = getActivity();
		activity.stopService(new Intent(activity, WhatsappFloatingService.class));
	}
}
