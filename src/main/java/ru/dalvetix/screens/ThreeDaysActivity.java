/*
 * Lets the user pick an appointment date and slot for one contact, paging through the calendar
 * three days at a time. The ViewPager holds one of two adapters, switched by the action-bar
 * toggle: ThreeDaysPagerAdapter builds ThreeDaysFragment pages and SlotsPagerAdapter builds
 * ThreeDaysFragment2 pages, and both pass contact id and duration through fragment arguments.
 * Fragments report a choice through the two callback interfaces, and finishWithResult turns a date
 * plus quarter-hour slot index into the result intent. The month menu item opens MonthActivity,
 * whose result scrolls the pager and then opens TimeChooseMasterActivity for the exact start time.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.calendar2.CalendarSlotLoader;
import app.calendar2.MasterSlotsLoader;
import app.slots.ThreeDaysFragment2;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import app.data.SalonQueries;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;
import ru.dalvetix.screens.timechoosermaster.TimeChooseMasterActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ThreeDaysActivity extends BaseScreenActivity
    implements ThreeDaysFragment.ThreeDaysCallbacks, ThreeDaysFragment2.OnSlotSelectedListener {

  public static final int UNSET_INDEX = 0;
  public ViewPager pager;
  public CalendarSlotLoader slotsPresenter;
  public MasterSlotsLoader contactPresenter;
  public ThreeDaysPagerAdapter threeDaysAdapter;
  public SlotsPagerAdapter slotsAdapter;
  /**
   * Overwritten in onCreate with the intent extra, which defaults to -1 when the extra is absent.
   */
  public int contactId = 0;
  /**
   * Appointment length in hours, passed on to the slot loader, the fragments and the child
   * activities.
   */
  public float duration = 0f;
  public int eventId = 0;
  /**
   * Services of the event being booked; onCreate collects their active discounts into the
   * discounts list.
   */
  public ArrayList<EventService> services = new ArrayList<>();
  public ArrayList<Discount> discounts = new ArrayList<>();
  /**
   * False while the pager shows ThreeDaysFragment pages, true while it shows ThreeDaysFragment2
   * pages.
   */
  public boolean showAllSlots = false;

  public TextView freeSlotsToggle;
  public TextView allSlotsToggle;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled child screen leaves this screen open as it was.
    if (resultCode == RESULT_CANCELED) {
      return;
    }

    // Result of MonthActivity: it has already stored the picked date in GlobalData, so the pager
    // scrolls there and the exact time is chosen next on TimeChooseMasterActivity.
    if (requestCode == 1) {
      Date date = GlobalData.getInstance().getDate();
      threeDaysAdapter.scrollToDate(date);
      boolean hasChooseType = getIntent().hasExtra("time_choose_type");
      Intent intent = new Intent(this, TimeChooseMasterActivity.class);
      intent.putExtra("duration", duration);
      intent.putExtra("contact_id", contactId);
      intent.putExtra("event_id", eventId);
      intent.putExtra("date", date);
      intent.putExtra("choose_start", true);
      if (hasChooseType) {
        intent.putExtra("time_choose_type", hasChooseType);
      }
      startActivityForResult(intent, 2);
    }
    // Result of TimeChooseMasterActivity: its time in hours becomes a quarter-hour index, for
    // example 9.5 / 0.25 = 38, which finishWithResult turns back into 9.5.
    if (requestCode == 2) {
      Date date = GlobalData.getInstance().getDate();
      float fixedTime = data.getFloatExtra("time", 0);
      int slotIndex = (int) (fixedTime / 0.25F);
      finishWithResult(date, slotIndex);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    int pagerId = R.id.container;

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_three_days);
    contactId = getIntent().getIntExtra("contact_id", -1);
    duration = getIntent().getFloatExtra("duration", 0f);
    eventId = getIntent().getIntExtra("event_id", -1);
    // A missing extra gives null, so it is replaced by an empty list to keep the discount loop
    // below working.
    services = (ArrayList<EventService>) getIntent().getSerializableExtra("services");
    if (services == null) {
      services = new ArrayList<>();
    }
    discounts.clear();
    // Gathers the active discounts of every service into one list, which hasDiscountAt then
    // searches.
    AppUtils.forEach(services, service -> discounts.addAll(SalonQueries.getActiveDiscounts(service.service_id)));

    ActionBar actionBar = getActionBar();
    // Without an action bar the toggle views are never created and both toggle fields stay null.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);

      // Create a custom view that contains two TextViews
      ViewGroup convertView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_action_slots_toggle, null);
      ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      convertView.setLayoutParams(lp);
      actionBar.setCustomView(convertView);
      actionBar.setDisplayShowCustomEnabled(true);

      allSlotsToggle = convertView.findViewById(R.id.show_all_slots);
      freeSlotsToggle = convertView.findViewById(R.id.show_free_slots);
      // The screen starts in free-slots mode, so only the control for switching to all slots is
      // shown.
      freeSlotsToggle.setVisibility(View.GONE);

      View.OnClickListener toggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Flips the mode, shows the control for the other mode and swaps the pager adapter. Both
          // adapters compute their page count and center page the same way, so restoring the
          // current index keeps the same three-day window on screen.
          showAllSlots = !showAllSlots;
          allSlotsToggle.setVisibility(showAllSlots ? View.GONE : View.VISIBLE);
          freeSlotsToggle.setVisibility(showAllSlots ? View.VISIBLE : View.GONE);
          int current = pager.getCurrentItem();
          (!showAllSlots ?
                  pager : pager)
              .setAdapter(!showAllSlots ? threeDaysAdapter : slotsAdapter);
          pager.setCurrentItem(current);
        }
      };
      freeSlotsToggle.setOnClickListener(toggleListener);
      allSlotsToggle.setOnClickListener(toggleListener);
    }

    // Both loaders are built after the toggle setup; the toggle listener only reads pager and
    // adapters on a later click, when they exist.
    slotsPresenter = new CalendarSlotLoader(this, contactId, eventId, duration);
    contactPresenter = new MasterSlotsLoader(this, contactId);

    pager = findViewById(pagerId);

    threeDaysAdapter = new ThreeDaysPagerAdapter(getSupportFragmentManager(), pager);
    slotsAdapter = new SlotsPagerAdapter(getSupportFragmentManager());
    pager.setAdapter(threeDaysAdapter);
    Date date = GlobalData.getInstance().getDate();
    // Opens on the date held in GlobalData instead of the center page.
    threeDaysAdapter.scrollToDate(date);

    initAnalytics();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_three_days, menu);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      // Opens the month view with request code 1; its result is handled in onActivityResult.
      case R.id.action_month:
        Intent intent = new Intent(this, MonthActivity.class);
        intent.putExtra("contact_id", contactId);
        intent.putExtra("duration", duration);
        intent.putExtra("event_id", eventId);
        startActivityForResult(intent, 1);
        return true;
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  /**
   * Returns true as soon as any collected discount reports the given date and slot index, and
   * false when the list is empty.
   */
  public final boolean hasDiscountAt(Date date, int slot) {
    for (Discount discount : discounts) {
      if (discount.hasSlot(date, slot)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void onSlotSelected(Date date, MasterSlot slot) {
    // A slot the customer already occupies needs confirmation: OK still finishes with that slot,
    // while Cancel only closes the dialog and keeps this screen open.
    if (slot.consumer_occupied) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
      builder
          .setTitle(R.string.title_activity_three_days)
          .setMessage(R.string.create_event_customer_occupied)
          .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> finishWithResult(date, slot.slot))
          .setNegativeButton(R.string.cancel, new DismissClickListener())
          .show();
      return;
    }
    finishWithResult(date, slot.slot);
  }

  @Override
  public final void onAppointmentSelected(Date date, Integer slot) {
    finishWithResult(date, slot);
  }

  /**
   * Stores the chosen date in GlobalData and returns it as milliseconds with the time in hours,
   * slot times 0.25; slot 38 gives 9.5.
   */
  public final void finishWithResult(Date date, Integer slot) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    GlobalData.getInstance().setCalendar(calendar);
    Intent data = new Intent();
    data.putExtra("date_result", date.getTime());
    data.putExtra("time", 0.25F * slot);
    setResult(Activity.RESULT_OK, data);
    finish();
  }

  /**
   * Page p covers the three days starting (p - centerPage) * 3 days from startDate, so the center
   * page starts on the day the adapter was built.
   */
  public final class ThreeDaysPagerAdapter extends FragmentStatePagerAdapter {

    public ViewPager pager;
    public int pageCount;
    public int centerPage;
    public Date startDate = new Date();

    public ThreeDaysPagerAdapter(FragmentManager fm, ViewPager pager) {
      super(fm);

      this.pager = pager;
      Calendar currentDate = Calendar.getInstance();
      Calendar newYearsEve = Calendar.getInstance();
      newYearsEve.setTime(AppUtils.getEndDate());
      // Page count is a third of the days up to AppUtils.getEndDate, and about a third of the
      // pages lie before the center page.
      pageCount = AppUtils.daysBetween(currentDate, newYearsEve) / 3;
      centerPage = Math.round(pageCount * 0.333333333f) ;

      currentDate.setTime(AppUtils.getStartDate());
      // Recomputed from AppUtils.getStartDate; these values replace the pair computed just above.
      pageCount = AppUtils.daysBetween(currentDate, newYearsEve) / 3;
      centerPage = Math.round(pageCount * 0.333333333f) ;
    }

    @Override
    public final Fragment getItem(int position) {
      Calendar nextDate = Calendar.getInstance();
      nextDate.setTime(startDate);
      nextDate.add(Calendar.DAY_OF_MONTH, (position - centerPage) * 3);
      Date date = nextDate.getTime();
      Fragment fragment = new ThreeDaysFragment();
      Bundle args = new Bundle();
      args.putLong("start_date", date.getTime());
      args.putInt("shift", 0);
      args.putInt("contact_id", contactId);
      args.putFloat("duration", duration);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public final int getCount() {
      return pageCount;
    }

    /**
     * Turns a date into a page by counting days from startDate. Example: centerPage 40 and a date
     * 7 days ahead give (120 + 7) / 3 = 42, the page covering days 6 to 8, which includes day 7.
     */
    public final void scrollToDate(Date date) {
      Calendar start = AppUtils.toCalendar(startDate);
      Calendar end = AppUtils.toCalendar(date);
      int position = AppUtils.daysBetween(start, end);
      int newPos = centerPage * 3 + position;
      pager.setCurrentItem(newPos / 3);
    }

  }

  /**
   * Same paging formula as ThreeDaysPagerAdapter, but its pages are ThreeDaysFragment2 and it has
   * no scrolling helper of its own.
   */
  public final class SlotsPagerAdapter extends FragmentStatePagerAdapter {

    public int pageCount;
    public int centerPage;
    public Date startDate = new Date();

    public SlotsPagerAdapter(FragmentManager fm) {
      super(fm);
      Calendar currentDate = Calendar.getInstance();
      Calendar newYearsEve = Calendar.getInstance();
      currentDate.setTime(AppUtils.getStartDate());
      newYearsEve.setTime(AppUtils.getEndDate());
      pageCount = AppUtils.daysBetween(currentDate, newYearsEve) / 3 ;
      centerPage = Math.round(pageCount * 0.333333333f) ;
    }

    @Override
    public final Fragment getItem(int position) {
      Calendar nextDate = Calendar.getInstance();
      nextDate.setTime(startDate);
      nextDate.add(Calendar.DAY_OF_MONTH, (position - centerPage) * 3);
      Date date = nextDate.getTime();
      Fragment fragment = new ThreeDaysFragment2();
      Bundle args = new Bundle();
      args.putLong("start_date", date.getTime());
      args.putInt("shift", 0);
      args.putInt("contact_id", contactId);
      args.putFloat("duration", duration);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public final int getCount() {
      return pageCount;
    }

  }
}
