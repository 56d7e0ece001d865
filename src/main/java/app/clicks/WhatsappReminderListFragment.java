/*
 * Lists the current master's WhatsApp reminders dated today or tomorrow, plus every period-0
 * reminder, sorted latest firing time first. The list reloads on resume and whenever a ChatEvent
 * arrives on the main thread. Tapping a row checks that WhatsApp is installed and that the event's
 * contact has a phone, then goes through confirmAndSend, which asks before sending a reminder that
 * is not yet due. The row's "other way" button stores its reminder in the reminder field before
 * opening a share chooser. onActivityResult then uses that field to mark the reminder sent and
 * post a NotSentEvent.
 */
package app.clicks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.TextViewChecker;
import app.calendarsync.ActionDispatcher;
import app.data.SalonQueries;
import fonts.AppTypefaces;
import helpers.QueryBuilder;
import helpers.ViewInflater;
import app.reminder2.ReminderScheduler;
import app.template.SmsTemplateRenderer;
import app.notifications2.ChatEvent;
import app.onboarding4.ViewPostAction;
import app.screens.DialogAction;
import app.screens.RunnableDialogClickListener;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import de.greenrobot.event.EventBus;

public class WhatsappReminderListFragment extends HeaderFragment {

	public static final int DEFAULT_FLAGS = 0;

	/** This is the reminder for which activity for result will be opened. */
	public ReminderNotification reminder;
	public ListView listView;
	public ReminderAdapter adapter;
	public View emptyView;

	@Override
	public final int getLayoutResId() {
		return R.layout.fragment_db_reminder_list;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, parent, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.list);
		emptyView = view.findViewById(R.id.list_empty_view);
		adapter = new ReminderAdapter();
		listView.setAdapter(adapter);

		setTitle(getString(R.string.whatsapp_notifications_header));
		return view;
	}

	/**
	 * Reloads the list when a change event is posted.
	 */
	public void onEventMainThread(ChatEvent chatEvent) {
		reloadReminders();
	}


	@Override
	public final void onResume() {
		super.onResume();

		reloadReminders();
	}

	public final void reloadReminders() {
		// filter only reminders from today and tomorrow
		Calendar today = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		today = AppUtils.startOfDay(today);
		tomorrow = AppUtils.startOfDay(tomorrow);

		today.add(Calendar.DAY_OF_YEAR, 0);
		// Adding two days to a start of day gives an exclusive upper bound. Run on Monday at
		// 15:00, the window is Monday 00:00 up to Wednesday 00:00, so it covers Monday and
		// Tuesday. Adding zero leaves today unchanged.
		tomorrow.add(Calendar.DAY_OF_YEAR, 2);

		// AND binds tighter than OR, so a reminder matches either the date range or Period = 0,
		// whatever its date. The outer parentheses make the channel and master filters apply to
		// both cases.
		List<ReminderNotification> reminders = QueryBuilder.from(ReminderNotification.class)
			.where("(EventDate >= ? AND EventDate < ? OR Period = 0) AND Channel LIKE ? AND MasterId=?", today.getTimeInMillis(), tomorrow.getTimeInMillis(), "whatsapp", GlobalData.getInstance().getCurrentMaster().id)
			.execute();

		// The empty view depends only on the query result, so it is updated before the adapter
		// contents change.
		emptyView.setVisibility(reminders.isEmpty() ? View.VISIBLE : View.GONE);

		Collections.sort(reminders, new ReminderTimeComparator());
		// The adapter's own list is refilled in place rather than replaced, then
		// notifyDataSetChanged redraws the rows.
		adapter.items.clear();
		adapter.items.addAll(reminders);
		adapter.notifyDataSetChanged();

		// A new listener replaces the previous one on every reload; it reads each reminder from
		// the row's tag, not from the position.
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Row taps: sends the tapped row's reminder through WhatsApp (ViewPostAction runs the send).
	 */
	public static final class ItemClickListener implements AdapterView.OnItemClickListener {
		public final WhatsappReminderListFragment fragment;

		public ItemClickListener(WhatsappReminderListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!AppUtils.isWhatsappInstalled(fragment.getActivity())) {
				AppUtils.showToast(fragment.getActivity(), R.string.sms_channel_whatsapp_not_installed);
				return;
			}

			final ReminderNotification reminder = (ReminderNotification) view.getTag();
			if (reminder != null) {
				final Event event = SalonQueries.getEventById(reminder.eventId);
				if (event != null) {
					// Rows with no event, no contact or an empty contact phone are ignored, and no
					// message is shown.
					if (event.contact != null && !TextUtils.isEmpty(event.contact.phone)) {

						// Sending goes through confirmAndSend, so a reminder that is not yet due
						// asks the user first.
						fragment.confirmAndSend(reminder, new ViewPostAction(this, reminder, event, 2));
					}
				}
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Keeps only the low 16 bits, so a code such as 65536 + 2723 compares as 2723.
		requestCode = requestCode & 0x0000ffff;
		// Both handled codes update the stored reminder; without one, the result is dropped.
		if (reminder == null) {
			return;
		}

		// Both outcomes mark the reminder sent and not closed. RESULT_OK also marks it used; any
		// other result, including a cancel, marks it refused.
		if (requestCode == 9493) {
			reminder.closed = false;
			reminder.sent = true;
			if (resultCode == Activity.RESULT_OK) {
				reminder.used = true;
				reminder.save();
				EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
			} else {
				reminder.used = false;
				reminder.refused = true;
				reminder.save();
				EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
			}
		}

		// Result of the share chooser opened by the "other way" button. It marks the reminder used
		// whatever resultCode is.
		if (requestCode == 2723) {
			reminder.closed = false;
			reminder.sent = true;
			reminder.used = true;
			reminder.save();

			EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
		}
	}

	public final void confirmAndSend(final ReminderNotification reminder, Runnable action) {
		// Confirms only when period is non-zero and the firing time is now or later. For example,
		// with firing at 18:00 and now at 15:00 the difference is negative, so the dialog shows.
		// Period-0 or overdue reminders run the action at once.
		if (reminder.period != 0 && System.currentTimeMillis() - reminder.getFiringTime().getTime() <= 0) {
			new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(R.string.sms_channel_whatsapp)
				.setMessage(getContext().getString(R.string.whatsapp_notification_send_before, AppUtils.formatDateTime(reminder.getFiringTime())))
				.setPositiveButton(R.string.alert_dialog_send, new RunnableDialogClickListener(action, 1))
				.setNegativeButton(R.string.close, DialogAction.openOutcomeReport)
				.show();
		} else action.run();
	}

	/**
	 * Inner (non-static) adapter, so row code can use the fragment's resources, context and
	 * startActivityForResult. reloadReminders fills items, and builder is cleared and reused for
	 * each row's services text.
	 */
	public final class ReminderAdapter extends BaseAdapter {

		public static final int ZERO_COUNT = 0;

		public ArrayList<ReminderNotification> items = new ArrayList<>();

		public StringBuilder builder = new StringBuilder();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it is not stable when items are reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows skip inflation and typeface setup; the text fields below are rewritten
			// on every bind.
			if (convertView == null) {
				view = ViewInflater.inflate(parent, R.layout.list_item_db_whatsapp_message, parent, false);
				AppTypefaces.apply(view, TextViewChecker.KIND_3);
			}

			ReminderNotification reminder = items.get(position);
			final Event event = SalonQueries.getEventById(reminder.eventId);

			// ItemClickListener reads the reminder back from this tag.
			view.setTag(reminder);

			if (event != null) {
				final TextView servicesTextView = (TextView) view.findViewById(R.id.services);
				servicesTextView.setVisibility(View.VISIBLE);
				if (event.contact != null) {
					((TextView) view.findViewById(R.id.contact)).setText(event.contact.getName().trim());
					builder.setLength(0);
					// Joins service names and then adds the comment and the event time. For
					// example, services "Cut" and "Color" with the comment "short" give "Cut,
					// Color (short), " followed by the formatted event time.
					for (int i = 0; i < event.event_services.size(); i++) {
						if (i > 0) {
							builder.append(", ");
						}
						builder.append(event.event_services.get(i).name.trim());
					}

					if (!TextUtils.isEmpty(event.getTrimmedComment())) {
						builder.append(" (").append(event.getTrimmedComment().trim()).append(")");
					}

					builder.append(", ").append(AppUtils.formatDateTime(reminder.getEventCalendar().getTime()));

					servicesTextView.setText(builder.toString());

				} else if (event.getKind() == Event.EventType.busy) {
					((TextView) view.findViewById(R.id.contact)).setText(R.string.non_working_time_title);
					// Busy events without a contact show the non-working title, and the comment
					// line is hidden when the comment is empty.
					servicesTextView.setText(event.getTrimmedComment().trim());
					servicesTextView.setVisibility(TextUtils.isEmpty(event.getTrimmedComment()) ? View.GONE : View.VISIBLE);
				} else {
					((TextView) view.findViewById(R.id.contact)).setText("");
					((TextView) view.findViewById(R.id.services)).setText("");
				}
			} else {
				((TextView) view.findViewById(R.id.contact)).setText("");
				((TextView) view.findViewById(R.id.services)).setText("");
			}

			TextView duration = ((TextView) view.findViewById(R.id.duration));
			// Reminders with a positive period show their send time. The cost label passes period
			// both as the plural count and as the format argument, so period 2 selects the plural
			// form for 2.
			if (reminder.period > ZERO_COUNT) {
				duration.setVisibility(View.VISIBLE);
				duration.setText(view.getContext().getString(R.string.whatsapp_notifications_sent_at, AppUtils.formatDateTime(reminder.getFiringTime())));
				final TextView costText = ((TextView) view.findViewById(R.id.cost));
				Resources resources = view.getContext().getResources();
				costText.setText(resources.getQuantityString(R.plurals.sms_notification_title, reminder.period, reminder.period));
			} else {
				duration.setVisibility(View.GONE);
				final TextView costText = ((TextView) view.findViewById(R.id.cost));
				// Period 0 or less uses the title of the first matching master notification
				// setting. If none matches, the label is cleared.
				final NotificationSetting ns = AppUtils.findFirst(GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings(), new ActionDispatcher(reminder, 11));
				costText.setText(ns != null ? ns.title : "");
			}

			// set state bg
			TextView stateTextView = (TextView) view.findViewById(R.id.state);
			// The state label's background must be a GradientDrawable; setColor tints it in place.
			GradientDrawable bg = (GradientDrawable) stateTextView.getBackground();
			// The "not sent" badge shows only after a send attempt with no recorded outcome,
			// meaning sent is true and neither used nor refused is set.
			if (reminder.sent && !reminder.used && !reminder.refused) {
				stateTextView.setVisibility(View.VISIBLE);
				stateTextView.setText(R.string.whatsapp_notification_state_not_sent);
				bg.setColor(getResources().getColor(R.color.event_bg_red));
			} else {
				stateTextView.setVisibility(View.GONE);
			}

			// hide status for handled reminders
			view.findViewById(R.id.status).setVisibility((reminder.used || reminder.refused) ? View.GONE : View.VISIBLE);


			stateTextView.setBackground(bg);

			View otherWayButton = view.findViewById(R.id.other_way);
			// The click handler reads this tag, so it always acts on the reminder bound to the row
			// at the moment of the click.
			otherWayButton.setTag(reminder);
			// "Other way": the reminder's text goes to the system share chooser; the result (2723)
			// marks the reminder used.
			otherWayButton.setOnClickListener(v -> {
				ReminderNotification tagged = (ReminderNotification) v.getTag();
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, ReminderScheduler.formatMessage(getContext(), tagged));
					// Stored just before launching, so onActivityResult for 2723 knows which
					// reminder to update.
					WhatsappReminderListFragment.this.reminder = tagged;
					startActivityForResult(Intent.createChooser(share, getString(R.string.whatsapp_notification_share_other_way)), 2723);
				} catch (SmsTemplateRenderer.TemplateException e) {
					e.printStackTrace();
				}
			});
			return view;
		}
	}
}
