package ru.eldenex.screens.chatnote.switching;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.api.callbacks.SalonRepository;
import app.ui.binding.NotificationSwitchBinding;
import app.calendarsync.ActionDispatcher;
import app.clicks.ChatListFragment;
import app.clicks.NotificationsFragment;
import app.clicks.WhatsappReminderListFragment;
import app.connection.ConnectionManager;
import app.dispatch.BaseOnboardingActivity;
import app.listeners3.ClickDispatcher;
import app.notifications2.ChatEvent;
import app.bradavel.BradaVelManager;
import app.reminder.ReminderListFragment;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.Conversation;
import de.greenrobot.event.EventBus;
import androidx.fragment.app.FragmentTransaction;

public final class ChatNoteSwitchActivity extends BaseOnboardingActivity {
    public static final int NONE = 0;

    public NotificationSwitchBinding binding;

    public final void updateNotificationsIndicator(int unreadNotificationsCount) {
        View indicator = null;
        if (binding != null && binding.rootView != null) {
            indicator = ((FrameLayout) binding.rootView).findViewById(R.id.db_indicator_notifications);
        }
        if (indicator != null) {
            boolean hasUnreadNotifications = unreadNotificationsCount > 0;
            indicator.setVisibility(hasUnreadNotifications ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateChatIndicator(int unreadMessagesCount) {
        TextView indicatorChat = ((FrameLayout) binding.rootView).findViewById(R.id.db_indicator_chat);
        indicatorChat.setVisibility(unreadMessagesCount > 0 ? View.VISIBLE : View.GONE);
        if (indicatorChat.getVisibility() == View.VISIBLE) {
            String unreadMsgLabel = unreadMessagesCount < 10 ? Integer.toString(unreadMessagesCount) : "+";
            indicatorChat.setText(unreadMsgLabel);
        }
    }

    public final void refreshIndicators() {
        if (!ConnectionManager.instance.isOfflineRequired()) {
            SalonRepository.getInstance().loadCurrentUser(new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    if (user != null) {
                        updateNotificationsIndicator(((Master) user).unread_notifications_count);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            }, false);

            Conversation.loadUnreadCount(new ActionDispatcher(this, 9));
        }


        Master master = GlobalData.getInstance().getCurrentMaster();
        int unreadNotificationsCount = master != null ? master.unread_notifications_count : NONE;

        int unreadMessagesCount = Conversation.getUnreadCount();

        updateNotificationsIndicator(unreadNotificationsCount);
        updateChatIndicator(unreadMessagesCount);

        View optionWhatsapp = (ViewGroup) ((FrameLayout) binding.rootView).findViewById(R.id.db_whatsapp_option);
        TextView indicatorWhatsapp = ((FrameLayout) binding.rootView).findViewById(R.id.db_indicator_whatsapp);
        int whatsappRemindersCount = ReminderListFragment.countWhatsappReminders();
        indicatorWhatsapp.setVisibility(whatsappRemindersCount > 0 ? View.VISIBLE : View.GONE);
        indicatorWhatsapp.setText(String.valueOf(whatsappRemindersCount));

        if (AppUtils.isMessengerAvailable(this) && BradaVelManager.isFeatureAllowed(this, "reminders_via_messengers")) {
            optionWhatsapp.setVisibility(View.VISIBLE);
        } else {
            optionWhatsapp.setVisibility(View.GONE);
        }
    }

    public final void showChatList() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, new ChatListFragment(), null);
        transaction.setReorderingAllowed(true);
        transaction.commit();
    }

    public final void showNotifications() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, new NotificationsFragment(), null);
        transaction.setReorderingAllowed(true);
        transaction.commit();
    }

    public final void showWhatsappReminders() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, new WhatsappReminderListFragment(), null);
        transaction.setReorderingAllowed(true);
        transaction.commit();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = NotificationSwitchBinding.inflate(getLayoutInflater());
        setContentView((FrameLayout) binding.rootView);

        Integer startFragment = null;
        Intent intent = getIntent();
        if (intent != null) {
            startFragment = intent.getIntExtra("ChatNoteSwitchActivity.EXTRA_START_FRAGMENT", 2);
        }

        if (startFragment != null && startFragment == 2) {
            // default
            showNotifications();
        } else if (startFragment != null && startFragment == 1) {
            showChatList();
        } else if (startFragment != null && startFragment == 3) {
            showWhatsappReminders();
        }

        findViewById(R.id.db_notifications).setOnClickListener(v -> showNotifications());
        findViewById(R.id.db_chat).setOnClickListener(new ClickDispatcher(this, 9));
        findViewById(R.id.db_whatsapp).setOnClickListener(new settings.notification.ClickDispatcher(this, 10));

        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static final void start(Fragment fragment, final int startFragment) {
        FragmentActivity activity = fragment.getActivity();
        if(activity != null){
            Intent intent = new Intent(activity, ChatNoteSwitchActivity.class);
            intent.putExtra("ChatNoteSwitchActivity.EXTRA_START_FRAGMENT", startFragment);
            fragment.startActivity(intent);
        }
    }

    public final void onEventMainThread(ChatEvent event) {
        refreshIndicators();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshIndicators();
    }
}
