package appt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.screens.CalendarFragment2;
import app.screens.CalendarFragment4;
import app.screens.DayEventsFragment;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The sessions area's paths: the calendar from the drawer, the new-session editor and its choosers
 * (client list, services, day and time), a session's card from the calendar's day list; and the
 * records another device would have put into the stand-in.
 */
final class ApptScreens {
    private ApptScreens() {
    }

    /** The master works every day from 9:00 to 20:00, as the stand-in holds the week. */
    static void workingWeek(SignedInMaster master) {
        master.workingWeek(36, 80);
    }

    /** A service in the master's price list, as the stand-in holds it. */
    static int service(SignedInMaster master, String name, int price, float hours) {
        JsonObject record = new JsonObject();
        record.addProperty("name", name);
        record.addProperty("price", price);
        record.addProperty("duration", hours);
        return master.insert("/master/services", record).get("id").getAsInt();
    }

    /** A client of the master, as the stand-in holds it. */
    static int client(SignedInMaster master, String name, String phone) {
        JsonObject record = new JsonObject();
        record.addProperty("name", name);
        record.addProperty("phone", phone);
        record.addProperty("owner_id", master.masterId);
        return master.insert("/master/contacts", record).get("id").getAsInt();
    }

    /** A session of the client with the one service, booked earlier (as the stand-in holds it). */
    static int session(SignedInMaster master, int client, int service, int daysAhead, float start, String state) {
        JsonObject stored = master.server.store.find(master.masterId, "/master/services", service);
        float hours = stored.get("duration").getAsFloat();
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        event.addProperty("contact_id", client);
        event.addProperty("date", day(daysAhead));
        event.addProperty("start_slot", start);
        event.addProperty("duration", hours);
        event.addProperty("end_slot", start + hours);
        event.addProperty("state", state);
        JsonArray approved = new JsonArray();
        approved.add("service_provider");
        approved.add("consumer");
        event.add("approved_by", approved);
        JsonObject item = new JsonObject();
        item.addProperty("service_id", service);
        item.add("name", stored.get("name"));
        item.add("price", stored.get("price"));
        item.add("price_with_discount", stored.get("price"));
        item.addProperty("duration", hours);
        JsonArray services = new JsonArray();
        services.add(item);
        event.add("event_services", services);
        event.add("total_price", stored.get("price"));
        event.add("total_price_with_discount", stored.get("price"));
        return master.insert("/master/events", event).get("id").getAsInt();
    }

    /** An online booking from a new client, two days ahead, waiting for the master's answer. */
    static int onlineBooking(SignedInMaster master, int client, int service) {
        return onlineBooking(master, client, service, 2);
    }

    /** An online booking from a new client, days ahead, waiting for the master's answer. */
    static int onlineBooking(SignedInMaster master, int client, int service, int daysAhead) {
        int id = session(master, client, service, daysAhead, 10.0f, "waiting");
        JsonObject event = record(master, id);
        event.addProperty("thanks_to_moiprofi", true);
        JsonArray approved = new JsonArray();
        approved.add("consumer");
        event.add("approved_by", approved);
        return id;
    }

    /** The master's sessions in the stand-in. */
    static List<JsonObject> events(SignedInMaster master) {
        return master.server.records(master.masterId, "/master/events");
    }

    static JsonObject record(SignedInMaster master, int eventId) {
        return master.server.store.find(master.masterId, "/master/events", eventId);
    }

    static String state(SignedInMaster master, int eventId) {
        return record(master, eventId).get("state").getAsString();
    }

    /**
     * The launcher's main screen (once its paid-feature list has come; the session card's repeat
     * reads it), then the drawer's calendar; the calendar's one-time hint is skipped.
     */
    static MainActivity calendar(SignedInMaster master) {
        return calendar(MainScreen.main(master, "repeat_event"));
    }

    /** The drawer's calendar of the main screen; the calendar's one-time hint is skipped. */
    static MainActivity calendar(MainActivity main) {
        MainScreen.drawer(main, R.string.title_calendar);
        SignedInMaster.waitFor("calendar", () -> addButton(main) != null);
        View hint = main.findViewById(R.id.skip);
        if (hint != null && hint.isShown()) {
            hint.performClick();
            SignedInMaster.waitFor("hint closed", () -> true);
        }
        return main;
    }

    static View addButton(Activity main) {
        View bar = main.getActionBar().getCustomView();
        return bar != null ? bar.findViewById(R.id.new_session_button) : null;
    }

    /**
     * The calendar's list of a day (the "today" segment, then the date's arrows to the day); a tap
     * on the row with the text (a client's name, the non-working title) opens the session.
     */
    static SessionActivity openSession(MainActivity main, int daysAhead, String text) {
        main.findViewById(R.id.btn_segment_today).performClick();
        SignedInMaster.waitFor("list of the day", () -> shown(main, CalendarFragment4.class) != null);
        CalendarFragment4 days = shown(main, CalendarFragment4.class);
        String day = day(daysAhead);
        for (int step = 0; step < 400 && !day.equals(AppUtils.formatDate(days.datePicker.getDate())); step++) {
            boolean later = day.compareTo(AppUtils.formatDate(days.datePicker.getDate())) > 0;
            days.getView().findViewById(later ? R.id.btn_next_day : R.id.btn_prev_day).performClick();
        }
        settle();
        ListView[] list = new ListView[1];
        SignedInMaster.waitFor(text + " listed on " + day, () -> {
            for (Fragment page : days.getChildFragmentManager().getFragments()) {
                if (page instanceof DayEventsFragment && page.getView() != null
                        && day.equals(AppUtils.formatDate(((DayEventsFragment) page).getDate()))
                        && row(((DayEventsFragment) page).eventsList, text) >= 0) {
                    list[0] = ((DayEventsFragment) page).eventsList;
                    return true;
                }
            }
            return false;
        });
        pick(list[0], text);
        return Screens.next(main, SessionActivity.class);
    }

    /** The child screen of the type the calendar shows. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment screen : main.getSupportFragmentManager().getFragments()) {
            if (screen instanceof CalendarFragment2) {
                for (Fragment child : screen.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child) && child.isVisible()) {
                        return type.cast(child);
                    }
                }
            }
        }
        return null;
    }

    /** The screens of the type started so far (from any context of the app), in order. */
    static List<Intent> started(SignedInMaster master, Class<? extends Activity> type) {
        List<Intent> found = new ArrayList<>();
        for (Intent next; (next = shadowOf(master.app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found.add(next);
            }
        }
        return found;
    }

    /** The message screen the activity opened is answered with its button and closes. */
    static void answer(Activity from, Class<? extends BaseMessageActivity> type) {
        BaseMessageActivity message = Screens.next(from, type);
        message.findViewById(R.id.button).performClick();
        settle();
        Screens.result(from, message);
    }

    /** Time passes: the screens' animations play to their end. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The calendar's add button opens the new-session editor. */
    static SessionActivity newSession(MainActivity main) {
        addButton(main).performClick();
        return Screens.next(main, SessionActivity.class);
    }

    /** The editor's client row opens the client list; the client is tapped there. */
    static void chooseClient(Activity editor, String name) {
        editor.findViewById(R.id.new_session_choose_client).performClick();
        ContactActivity clients = Screens.next(editor, ContactActivity.class);
        ListView list = clients.findViewById(R.id.client_list_list_view);
        SignedInMaster.waitFor("client list", () -> list.getAdapter() != null);
        if (row(list, name) < 0) {
            // a client added on another device: the list is pulled down to refresh it
            pull(clients.findViewById(R.id.swipe_layout));
        }
        pick(list, name);
        Screens.result(editor, clients);
    }

    /** The editor's add-service row opens the service list; the service is ticked and OK pressed. */
    static void chooseService(Activity editor, String name) {
        editor.findViewById(R.id.new_session_add_service).performClick();
        ServiceActivity services = Screens.next(editor, ServiceActivity.class);
        ListView list = services.findViewById(R.id.service_list_list_view);
        pick(list, name);
        services.getActionBar().getCustomView().findViewById(R.id.action_bar_button_ok).performClick();
        Screens.result(editor, services);
    }

    /**
     * The editor's date row opens the day-and-time screen; the time is tapped in the day's column
     * of the page shown (all times, free or not, after the "all" toggle).
     */
    static void chooseDayAndTime(Activity editor, int daysAhead, String time, boolean allTimes) {
        editor.findViewById(R.id.new_session_date_picker).performClick();
        ThreeDaysActivity days = Screens.next(editor, ThreeDaysActivity.class);
        if (allTimes) {
            days.getActionBar().getCustomView().findViewById(R.id.show_all_slots).performClick();
        }
        String day = day(daysAhead);
        SignedInMaster.waitFor(time + " on " + day, () -> slot(days, day, time) != null);
        slot(days, day, time).performClick();
        Screens.result(editor, days);
    }

    /** The row of the time in the day's column of the page on screen, or null. */
    static View slot(ThreeDaysActivity days, String day, String time) {
        ViewPager pager = days.findViewById(R.id.container);
        int[][] columns = {{R.id.left_header_date, R.id.left_list}, {R.id.center_header_date, R.id.center_list},
                {R.id.right_header_date, R.id.right_list}};
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() != pager.getScrollX()) {
                continue;
            }
            for (int[] column : columns) {
                TextView header = page.findViewById(column[0]);
                if (header != null && day.contentEquals(header.getText())) {
                    RecyclerView list = page.findViewById(column[1]);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 10000);
                    View text = find(list, time);
                    // the row (the list's child) takes the tap
                    while (text != null && text.getParent() != list) {
                        text = (View) text.getParent();
                    }
                    return text;
                }
            }
        }
        return null;
    }

    /** The day, days ahead of today, as the screens show it ("2024-03-05"). */
    static String day(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /**
     * A finger pulls the list down from its top and lets go; the spinner's settle animation ends
     * (Robolectric runs view animations without the end call the screen's drawing makes, on which
     * the layout starts its refresh).
     */
    static void pull(SwipeRefreshLayout layout) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, 5 + step * 80, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, 805, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                    end.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown dialog with the text, once shown. */
    static Dialog dialog(String text) {
        Dialog[] found = new Dialog[1];
        SignedInMaster.waitFor("dialog with " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The shown dialog that offers the button, once shown; the button is tapped. */
    static void dialogButton(String text) {
        find(dialog(text).getWindow().getDecorView(), text).performClick();
        SignedInMaster.waitFor("dialog answered", () -> true);
    }

    /** The position of the list's row that shows the text, or -1. */
    static int row(ListView list, String text) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (row != null && MainScreen.texts(row).contains(text)) {
                return position;
            }
        }
        return -1;
    }

    /** A tap on the shown view with the text. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + Screens.texts(activity));
        }
        view.performClick();
        SignedInMaster.waitFor("tap handled", () -> true);
    }

    /** A tap on the list's row with the text. */
    static void pick(ListView list, String text) {
        SignedInMaster.waitFor(text + " listed", () -> row(list, text) >= 0);
        int position = row(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        SignedInMaster.waitFor("pick handled", () -> true);
    }

    /** A tap on the view with the text in the list's rows (as the list shows them). */
    static void tapInList(ListView list, String text) {
        SignedInMaster.waitFor(text + " listed", () -> list.getAdapter() != null && row(list, text) >= 0);
        find(list.getAdapter().getView(row(list, text), null, list), text).performClick();
        SignedInMaster.waitFor("tap handled", () -> true);
    }

    /** The first shown view under root whose text is the text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
