/*
 * Shows a notifications screen: the inherited header, a horizontal selector of four filters, and a
 * nested list fragment in R.id.fragment_container. The child list fragment is added only once and
 * is looked up again when the screen is recreated. Picking a selector position calls
 * NotificationFilterListener.bind, which maps the position to a NotificationFilter, stores it on
 * the list's pager and refreshes the list.
 */
package app.clicks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.calendarsync.MultiActionListener;

import databinding.NotificationsBinding;

import java.util.List;

import ru.dalvetix.R;
import ru.eldenex.screens.chatnote.notifications.NotificationsFragment.NotificationFilter;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;
import androidx.fragment.app.FragmentTransaction;
import kotlin.collections.CollectionsKt;

public final class NotificationsFragment extends HeaderFragment {
    public NotificationsBinding binding;

    public ru.eldenex.screens.chatnote.notifications.NotificationsFragment listFragment;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.dash_notifications_title));

        // The order of these labels must match the order of NotificationFilter constants, because
        // bind picks the filter by position.
        List<String> selectorValues = CollectionsKt.listOf(new String[]{
                getString(R.string.dash_notif_filter_all),
                getString(R.string.dash_notif_filter_reminders),
                getString(R.string.dash_notif_filter_new),
                getString(R.string.dash_notif_filter_cancelled)
        });
        getBinding().selector.setItems(selectorValues);
        getBinding().selector.setDecorator(new MultiActionListener(this, 9));

        // After recreation the child manager has already restored the earlier list fragment, so it
        // is reused from index 0 instead of adding a second one.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            listFragment = new ru.eldenex.screens.chatnote.notifications.NotificationsFragment();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, listFragment, null);
            transaction.commitAllowingStateLoss();
        } else {
            listFragment = (ru.eldenex.screens.chatnote.notifications.NotificationsFragment) getChildFragmentManager().getFragments().get(0);
        }

        getBinding().selector.setAdapter(new NotificationFilterListener(selectorValues, this));

        return v;
    }

    @Override
    public void inflateContent() {
        // Inflated without a parent and then added to the container by hand, if the container
        // exists.
        binding = NotificationsBinding.inflate(LayoutInflater.from(getActivity()));

        if(null != this.contentContainer) {
            this.contentContainer.addView(getBinding().getRoot());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes bind return early once the screen is detached.
        listFragment = null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_db_notification_list;
    }

    public static final class NotificationFilterListener implements HorizontalSelectorView.SelectionAdapter<String> {
        public final List<String> selectorValues;
        public final NotificationsFragment owner;

        public NotificationFilterListener(List<String> selectorValues, NotificationsFragment owner) {
            this.selectorValues = selectorValues;
            this.owner = owner;
        }

        @Override
        public String getSelection() {
            // The first label is the initial selection.
            return selectorValues.get(0);
        }

        @Override
        public void bind(String item, int pos) {
            final ru.eldenex.screens.chatnote.notifications.NotificationsFragment fragment = owner.listFragment;
            if (fragment == null) {
                return;
            }

            // selector positions follow the filter order
            final NotificationFilter filter = NotificationFilter.values()[pos];
            fragment.pager.filter = filter;
            fragment.refreshList();
        }
    }

    public final NotificationsBinding getBinding() {
        return binding;
    }
}
