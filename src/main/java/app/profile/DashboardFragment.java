package app.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.api.callbacks.SalonRepository;
import app.calendarsync.DispatchingAction;
import app.calendarsync.MultiActionListener;
import app.connection.ConnectionManager;
import app.convert.ItemFunctions;
import app.core.DateRangeStore;
import app.dashboard.hints.ClickRouter;
import app.dashboard.hints.DashboardHintController;
import app.dashboard.hints.HintClickListener;
import app.bradavel.BradaVelManager;
import app.reminder.ReminderListFragment;
import app.salon.flows.ReportFunction;
import app.screens.BaseFragment;
import app.util2.AppUtils;
import app.util2.EventCache;
import app.util2.ThrottledClickListener;
import dashboard3.DashboardState;
import dashboard3.ListItem;
import dashboard3.StoriesConfig.StoryPrefs;
import dashboard3.UserCallback;
import predicates.Predicate;
import fonts.AppTypefaces;
import com.activeandroid.query.Delete;
import ru.dalvetix.model.GeneralReportEntity;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.MainActivity;
import stats.DateRange;
import stats.DateRangeSubscribe;
import sync2.DispatchAdapter;
import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import androidx.recyclerview.widget.PagerSnapHelper;
import app.util2.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Dashboard screen. onCreateView builds the views and the DashboardState, onViewCreated subscribes
 * the views to its subjects, and onResume fills those subjects. Because onResume pushes values,
 * the subscriptions must already exist when it runs, and the Fragment lifecycle guarantees this.
 */
public class DashboardFragment extends BaseFragment {
	public static final int
			NO_FLAGS;
	public EventsAdapter eventsAdapter;

	public StoriesAdapter storiesAdapter;
	public ArrayList events =
			new ArrayList();
	public DashboardState viewModel;

	public final ReportFunction statusFilter =
			ReportFunction
					.eventRejectedFilter;

	public final ItemFunctions dayFilter =
			ItemFunctions
					.syncableEventFilter;

	public Predicate<Event> eventsFilter =
			dayFilter;

	public TextView
			chatIndicator,
			cancelledEventsTab,
			clientsText,
			expensesText,
			greetingsText,
			incomeText,
			monthText,
			newEventsTab,
			nameText,
			scheduleText,
			eventsCountText;

	public View chatButton,
			eventsCountCard,
			incomeCard,
			menuButton,
			notificationsIndicator,
			notificationsButton,
			profileButton,
			whatsappOption;

	public ImageView avatarView;

	public RecyclerView
			eventsList,
			storiesList;

	/**
	 * One throttled listener is shared by the profile, notifications and chat buttons, both cards,
	 * the three texts and the WhatsApp option, so all of them pass through the same throttle.
	 */
	public ThrottledClickListener
			clickListener =

			new ThrottledClickListener(
					new ClickRouter(
							this,
							2));

	public DashboardHintController notificationsBar;

	static {
		NO_FLAGS = 0;
	}

	/**
	 * Deletes the stored general report and the saved expected income. commit() writes synchronously, so
	 * the key is gone by the time this returns. The day cache is invalidated only when event and
	 * event.date are non-null; the first two steps always run.
	 */
	public static void clearLocalData(Event event) {
		// The general report's months are stored in the GeneralReport table.
		new Delete().from(GeneralReportEntity.class).execute();
		SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().remove(DateRange.PREF_KEY).commit();

		if (event != null && event.date != null) {
			EventCache.getInstance().invalidateDay(event.date);
		}

	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
							 ViewGroup group,
							 Bundle bundle) {
		View view =

				this.getLayoutInflater()

						.inflate(R.layout.activity_dashboard, group, false);

		this.menuButton =
				view.findViewById(R.id.db_menu);

		this.chatButton = view.findViewById(R.id.db_chat);

		this.notificationsButton =
				view.findViewById(R.id.db_notifications);

		this.profileButton =
				view.findViewById(R.id.db_profile);

		this.avatarView = ((ImageView) view.findViewById(R.id.db_avatar));

		this.greetingsText = ((TextView) view.findViewById(R.id.db_greetings));

		this.nameText = ((TextView) view.findViewById(R.id.db_name));

		this.storiesList = ((RecyclerView) view.findViewById(R.id.stories));

		this.eventsCountText = ((TextView) view.findViewById(R.id.db_events_count));

		this.monthText = ((TextView) view.findViewById(R.id.db_month));

		this.incomeText = ((TextView) view.findViewById(R.id.db_income));

		this.scheduleText = ((TextView) view.findViewById(R.id.db_schedule));

		this.expensesText = ((TextView) view.findViewById(R.id.db_expenses));

		this.clientsText = ((TextView) view.findViewById(R.id.db_clients));

		this.newEventsTab = ((TextView) view.findViewById(R.id.events_new));

		this.cancelledEventsTab = ((TextView) view.findViewById(R.id.events_cancelled));

		this.eventsList = ((RecyclerView) view.findViewById(R.id.events));

		this.notificationsIndicator =
				view.findViewById(R.id.db_indicator_notifications);

		this.chatIndicator = ((TextView) view.findViewById(R.id.db_indicator_chat));

		this.eventsCountCard = view.findViewById(R.id.db_events_count_card);

		this.incomeCard =
				view.findViewById(R.id.db_events_income_card);

		this.whatsappOption =
				view.findViewById(R.id.db_whatsapp_option);

		AppTypefaces.apply(AppTypefaces.gilroyBold, this.greetingsText, this.monthText, this.eventsCountText, this.incomeText, this.scheduleText, this.expensesText, this.clientsText);

		AppTypefaces.apply(AppTypefaces.gilroyBold, (TextView) view.findViewById(R.id.db_for_today));

		AppTypefaces.apply(AppTypefaces.regular, this.newEventsTab, this.cancelledEventsTab, this.nameText);

		AppTypefaces.apply(AppTypefaces.regular, (TextView) view.findViewById(R.id.db_events_header), (TextView) view.findViewById(R.id.db_income_header));

		// The menu button opens the main screen's drawer.
		this.menuButton
				.setOnClickListener(v -> getMainActivity().openNavigationDrawer());

		// Created here, so onViewCreated, onResume and onDetach depend on onCreateView having run
		// first.
		viewModel =
				new DashboardState();

		// Greeting windows, each with the start included and the end excluded: 04–12 morning,
		// 12–18 day, 18–23 evening, 23 to 04 night. For example, 12:00 gives "good
		// day", not "good morning".
		Calendar calendar =

				AppUtils.startOfDay(DateRangeStore.instance.newCalendar());

		Calendar calendar2 =

				AppUtils.startOfDay(DateRangeStore.instance.newCalendar());

		Calendar currentCal =

				DateRangeStore.instance.newCalendar();

		// The two calendars are reused as the start and end of every window. Each set() changes
		// only the hour, so the windows have to be checked in this order.
		calendar.set(Calendar.HOUR_OF_DAY, 4);

		calendar2.set(Calendar.HOUR_OF_DAY, 12);

		if (currentCal.getTimeInMillis() >= calendar.getTimeInMillis() && currentCal.getTimeInMillis() < calendar2.getTimeInMillis()) {
			this.greetingsText.setText(R.string.dash_good_morning);
		}

		calendar.set(Calendar.HOUR_OF_DAY, 12);

		calendar2.set(Calendar.HOUR_OF_DAY, 18);

		if (currentCal.getTimeInMillis() >= calendar.getTimeInMillis() && currentCal.getTimeInMillis() < calendar2.getTimeInMillis()) {
			this.greetingsText.setText(R.string.dash_good_day);
		}

		calendar.set(Calendar.HOUR_OF_DAY, 18);

		calendar2.set(Calendar.HOUR_OF_DAY, 23);

		if (currentCal.getTimeInMillis() >= calendar.getTimeInMillis() && currentCal.getTimeInMillis() < calendar2.getTimeInMillis()) {
			this.greetingsText.setText(R.string.dash_good_evening);
		}

		// The night window crosses midnight: from 23:00 on, or before 04:00 of the same day.
		calendar.set(Calendar.HOUR_OF_DAY, 23);

		calendar2.set(Calendar.HOUR_OF_DAY, 4);

		if (currentCal.getTimeInMillis() >= calendar.getTimeInMillis() || currentCal.getTimeInMillis() < calendar2.getTimeInMillis()) {
			this.greetingsText.setText(R.string.dash_good_night);
		}

		this.storiesAdapter =

				new StoriesAdapter(this.getActivity());

		// 0 is LinearLayoutManager.HORIZONTAL.
		LinearLayoutManager storiesLayoutManager

				=
				new LinearLayoutManager(

						this.getMainActivity(),

						0,
						false);

		StoriesAdapter.SpacingDecoration decoc =

				new StoriesAdapter
						.SpacingDecoration(this.getContext());

		storiesList.addItemDecoration(decoc);

		this.storiesList.setLayoutManager(storiesLayoutManager);

		this.storiesList.setAdapter(this.storiesAdapter);

		eventsAdapter = new EventsAdapter();

		LinearLayoutManager eventsLayoutManager
				=
				new LinearLayoutManager(this.getMainActivity(), LinearLayoutManager.HORIZONTAL, false);

		eventsList.setLayoutManager(eventsLayoutManager);

		eventsList.setAdapter(eventsAdapter);

		new PagerSnapHelper()
				.attachToRecyclerView(
						this.eventsList);
		// The new-events tab starts selected and the cancelled tab does not.
		this.newEventsTab.setSelected(true);

		this.cancelledEventsTab.setSelected(false);
		// This local shadows the field of the same name. The calls below reach the shared
		// throttled field explicitly through this.clickListener.
		HintClickListener clickListener =
				new HintClickListener(this,
						1);
		newEventsTab.setOnClickListener(clickListener);

		cancelledEventsTab.setOnClickListener(clickListener);
		profileButton.setOnClickListener(this.clickListener);
		notificationsButton.setOnClickListener(this.clickListener);

		chatButton.setOnClickListener(this.clickListener);

		eventsCountCard.setOnClickListener(this.clickListener);

		incomeCard.setOnClickListener(this.clickListener);

		this.scheduleText.setOnClickListener(this.clickListener);

		this.expensesText.setOnClickListener(this.clickListener);

		this.clientsText.setOnClickListener(this.clickListener);

		this.whatsappOption.setOnClickListener(this.clickListener);

		// Built last. onActivityResult requires it to be non-null.
		this.notificationsBar =
				new DashboardHintController(this.profileButton, view.findViewById(R.id.notifications_bar_root));

		return view;
	}

	/**
	 * Calls unsubscribe() on every entry of viewModel.stories before detaching. An entry of any other type
	 * throws ClassCastException.
	 */
	@Override
	public void onDetach() {
		Iterator storiesIterator =
				viewModel.stories.iterator();

		while (storiesIterator.hasNext()) {
			((Subscription) storiesIterator.next()).unsubscribe();
		}

		super.onDetach();
	}

	/**
	 * All data loads run only when a current master exists. The user reload and the unread-count
	 * fetch are also skipped when offline mode is required. The WhatsApp badge below is refreshed
	 * on every resume either way.
	 */
	@Override
	public void onResume() {
		super.onResume();

		DashboardState dashboard = viewModel;

		Calendar calendar2;

		Calendar calendar3;

		Calendar calendar4;

		Calendar calendar5;

		Calendar calendar6;

		Calendar calendar7;

		if (GlobalData.getInstance().getCurrentMaster() != null) {
			boolean offlineRequired =
					ConnectionManager.instance.isOfflineRequired();

			if (!offlineRequired) {
				UserCallback userCallback =
						new UserCallback(dashboard);

				SalonRepository.getInstance().loadCurrentUser(userCallback, false);

				// Fails here rather than inside the callback if the subject is missing.
				BehaviorSubject<Integer> initializer = dashboard.countSubject;

				Objects.requireNonNull(initializer);

				ru.dalvetix.model.chat.Conversation.fetchUnreadCount(new MultiActionListener(initializer, 13));
			}

			// Pushes the values already held locally. The fetches started above may replace them
			// later.
			dashboard.masterSubject.onNext(GlobalData.getInstance()
					.getCurrentMaster());

			dashboard
					.countSubject
					.onNext(ru.dalvetix.model.chat.Conversation.getUnreadCount());

			dashboard.unreadCountSubject

					.onNext(GlobalData

							.getInstance()
							.getCurrentMaster()
							.unread_notifications_count);

			// Rebuilt on every resume so the watched flags read from StoryPrefs stay current.
			List list =

					Arrays.asList(new ListItem[]{

							new ListItem(
									1, SalonApp
									.instance
									.getString(R.string.dash_stories_title_1), R.drawable.preview, R.drawable.bg_story_item_background_1, StoryPrefs.isStoryWatched(1)), new ListItem(
							2, SalonApp
							.instance
							.getString(R.string.dash_stories_title_2), R.drawable.story_2_1, R.drawable.bg_story_item_background_2, StoryPrefs.isStoryWatched(2)), new ListItem(
							3, SalonApp
							.instance
							.getString(R.string.dash_stories_title_3), R.drawable.story_3_1, R.drawable.bg_story_item_background_3, StoryPrefs.isStoryWatched(3)), new ListItem(
							4, SalonApp
							.instance
							.getString(R.string.dash_stories_title_4), R.drawable.story_4_1, R.drawable.bg_story_item_background_4, StoryPrefs.isStoryWatched(4))});

			dashboard.itemsSubject.onNext(list);

			// Start and end are both the start of today, so only today's events load.
			calendar2 =

					AppUtils.startOfDay(Calendar.getInstance());

			EventCache
					.getInstance()
					.loadEvents(calendar2, calendar2, offlineRequired,

							new DispatchingAction(
									dashboard,
									15));

			// Range runs from tomorrow to one month after tomorrow, minus a day. On 10 March that
			// is 11 March to 10 April. On 30 January, adding a month clamps to the end of
			// February, giving 31 January to 27 February (28 February in a leap year).
			calendar2 =

					AppUtils.startOfDay(Calendar.getInstance());

			calendar3 =

					AppUtils.startOfDay(Calendar.getInstance());

			calendar4 =

					AppUtils.copyCalendar(calendar2);

			calendar5 =

					AppUtils.copyCalendar(calendar3);

			calendar4.add(Calendar.DAY_OF_MONTH, 1);

			calendar5.add(Calendar.DAY_OF_MONTH, 1);

			calendar5.add(Calendar.MONTH, 1);

			calendar5.add(Calendar.DAY_OF_YEAR, -1);

			DateRange dateRange =

					new DateRange(

							calendar4.getTime(),

							calendar5.getTime());

			Observable
					.create(new DateRangeSubscribe(dateRange))

					.observeOn(AndroidSchedulers.mainThread())

					.subscribeOn(Schedulers.io())

					.subscribe(

							dashboard.priceSubject::onNext);

			// Adding 0 days leaves calendar6 at the start of today. The range is today through
			// today plus 90 days; for 1 January in a non-leap year the end is 1 April.
			calendar6 =

					AppUtils.startOfDay(Calendar.getInstance());

			calendar7 =

					AppUtils.startOfDay(Calendar.getInstance());

			calendar6.add(

					Calendar.DAY_OF_YEAR, 0);

			calendar7.add(

					Calendar.DAY_OF_YEAR, 90);

			EventCache
					.getInstance()
					.loadEvents(calendar6, calendar7, offlineRequired,

							new DispatchAdapter(
									dashboard.eventsSubject,
									5));
		}

		// Runs even without a master. getView() is non-null here because onCreateView has already
		// returned.
		ViewGroup viewGroup =

				(ViewGroup) this.getView().findViewById(R.id.db_whatsapp_option);

		TextView textView =

				(TextView) this.getView().findViewById(R.id.db_indicator_whatsapp);

		int rem_count =

				ReminderListFragment.countWhatsappReminders();

		// The badge is hidden at zero, but its text is still set, to "0".
		int visibility =

				rem_count > 0 ? View.VISIBLE : View.GONE;

		textView.setVisibility(visibility);

		textView.setText(
				Integer.toString(
						rem_count));

		// Shown only when both checks pass. Otherwise GONE, so the option takes no space.
		if (AppUtils.isAppAvailable(this.getContext())
				&& BradaVelManager
				.isFeatureAllowed(

						this.getContext(),

						"reminders_via_messengers")) {
			viewGroup.setVisibility(View.VISIBLE);
		} else {
			viewGroup.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		DashboardState dashboard = viewModel;

		// The master's name and avatar; the avatar listener starts the one-time hints once shown.
		dashboard.subscribe(dashboard.masterSubject, master -> {
			if (master == null) {
				return;
			}
			nameText.setText(master.getName());
			ImageLoader.getInstance().displayImage(master.avatar, avatarView, ImageUtils.DEFAULT_OPTIONS, new AvatarLoadListener(this));
		});

		DashboardState dashboard2 = viewModel;

		// Unread notifications: a dot on the bell.
		dashboard2.subscribe(dashboard2.unreadCountSubject,
				count -> notificationsIndicator.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE));

		DashboardState dashboard3 = viewModel;

		// Unread chats: the count up to 9, "+" from 10 on.
		dashboard3.subscribe(dashboard3.countSubject, count -> {
			int unread = count == null ? 0 : count;
			chatIndicator.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			chatIndicator.setText(unread < 10 ? Integer.toString(unread) : "+");
		});

		DashboardState dashboard4 = viewModel;

		DispatchingAction itemsAction =
				new DispatchingAction(this,
						14);

		dashboard4.subscribe(dashboard4.itemsSubject,

				itemsAction);

		DashboardState dashboard5 = viewModel;

		// Today's sessions.
		dashboard5.subscribe(dashboard5.idSubject, count -> eventsCountText.setText(String.valueOf(count)));

		DashboardState dashboard6 = viewModel;

		// The expected income of the month ahead, in the master's currency.
		dashboard6.subscribe(dashboard6.priceSubject, price -> incomeText.setText(AppUtils.formatAmount(price,
				GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault())));

		DashboardState dashboard7 = viewModel;

		// The coming sessions, shown through the selected tab's filter; the empty card may show
		// once the first list has come.
		dashboard7.subscribe(dashboard7.eventsSubject, list -> {
			events.clear();
			events.addAll(list);
			ArrayList filtered = AppUtils.filterEvents(events, eventsFilter);
			if (eventsAdapter.getItemCount() == 1 && eventsAdapter.getItemViewType(0) == 2 && filtered.size() > 0) {
				eventsAdapter.notifyItemRemoved(0);
			}
			eventsAdapter.differ.replaceAll(filtered);
			if (!eventsAdapter.showEmptyState) {
				eventsAdapter.showEmptyState = true;
				eventsAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Hints are shown only for request code 4546 with RESULT_OK. A result arriving before
	 * onCreateView has run throws at requireNonNull.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		DashboardHintController dashboardHintController =

				this.notificationsBar;

		Objects.requireNonNull(dashboardHintController);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 4546) {
				dashboardHintController.showHints(dashboardHintController.fragment);
			}

		}
	}

	/**
	 * Throws ClassCastException if the host activity is not a MainActivity.
	 */
	public final MainActivity getMainActivity() {
		return ((MainActivity) this.getActivity());
	}

	public static final class Placeholder {
	}

}
