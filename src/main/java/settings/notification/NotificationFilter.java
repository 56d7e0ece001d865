/*
 * Node factory for the add-notification tree. create supplies a fresh ItemCell, and areEqual
 * decides from the header's text whether a child item belongs under a header item.
 */
package settings.notification;

import android.text.TextUtils;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;

import app.notify.NotificationItem;
import app.notify.ItemCell;

import app.tree.TreeNode;

public final class NotificationFilter implements TreeNode.NodeFactory {

	public final ModernAddNotificationActivity activity;

	public NotificationFilter(ModernAddNotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object create() {
		return new ItemCell();
	}

	@Override
	public final boolean areEqual(Object parent, Object child) {
		boolean valid = false;
		NotificationItem item1 = (NotificationItem) parent;
		NotificationItem item2 = (NotificationItem) child;
		// A header with empty or null text, or with text that is none of the three titles, accepts
		// no child. Titles are matched by reference against the activity's own String fields.
		// Example: a reminder child whose smsSetting.period is 0 is rejected, and one with period
		// 1 is accepted.
		if (!TextUtils.isEmpty(item1.text)) {
			if (item1.text == this.activity.groupSessionReminderTitle) {
				SmsSetting smsSetting = item2.smsSetting;
				if (smsSetting != null && smsSetting.period > 0) {
					valid = true;
				}
			} else if (item1.text == activity.smsGroupSessionEventsTitle) {
				if (item2.notificationSetting != null
					&& item2.notificationSetting.parseType()
					!= NotificationSetting.Type.moved_to_new_master) {
					valid = true;
				}
			} else if (item1.text == activity.salonTitle) {
				if (item2.notificationSetting != null
					&& item2.notificationSetting.parseType()
					== NotificationSetting.Type.moved_to_new_master) {
					valid = true;
				}
			}
		}
		return valid;
	}
}
