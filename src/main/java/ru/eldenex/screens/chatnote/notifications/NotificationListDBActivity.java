/*
 * Builds the notifications screen: the binding is inflated into the header activity's content
 * frame, the filter selector gets four labels, and one NotificationsFragment is attached. The
 * selector's adapter applies filters through the activity's fragment field, which is set in
 * onCreate before that adapter is attached and cleared in onDestroy.
 */
package ru.eldenex.screens.chatnote.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activity.HeaderSecondaryActivity;

import databinding.NotificationsBinding;

import java.util.List;

import ru.dalvetix.R;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;
import kotlin.collections.CollectionsKt;

public final class NotificationListDBActivity extends HeaderSecondaryActivity {

    public NotificationsBinding binding;
    public NotificationsFragment fragment;

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_notification_list;
    }

    @Override
    public final void inflateContent() {
        binding = NotificationsBinding.inflate(LayoutInflater.from(this));
        final LinearLayout view = getBinding().root;
        contentFrame.addView(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.dash_notifications_title));
        // Label order must match NotificationFilter's constant order, since the selector position
        // indexes values().
        final List<String> selectorValues = CollectionsKt.listOf(new String[]{
                getString(R.string.dash_notif_filter_all),
                getString(R.string.dash_notif_filter_reminders),
                getString(R.string.dash_notif_filter_new),
                getString(R.string.dash_notif_filter_cancelled)
        });
        ((HorizontalSelectorView) getBinding().selector).setItems(selectorValues);
        // After recreation the fragment manager has already restored the fragment, so the first
        // one is reused instead of adding a second.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            fragment = new NotificationsFragment();
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment, null);
            // commit is asynchronous, so the fragment's view is created after onCreate returns.
            fragmentTransaction.commit();
        } else {
            fragment = (NotificationsFragment) getSupportFragmentManager().getFragments().get(0);
        }
        ((HorizontalSelectorView) getBinding().selector)
                .setAdapter(new NotificationFilterListener(selectorValues, this));

    }

    public final NotificationsBinding getBinding() {
        return binding;
    }

    @Override
    public final void onDestroy() {
        // Cleared so later selector callbacks skip refreshing a destroyed fragment.
        fragment = null;
        super.onDestroy();
    }
}
