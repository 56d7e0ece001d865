/*
 * Draws one day of bookings as a custom View, with one vertical column per master and rows of
 * fixed-height slots. bindDay takes the day's data and builds a list of timeline items for each
 * master: non-working stretches first, then busy blocks and client appointments. It splits
 * overlapping appointments into side-by-side sub-columns and stores the result in itemsByMaster.
 * onDraw paints each list in order, so later items cover earlier ones. onTouchEvent maps taps and
 * long presses back to a master, a slot and possibly an event. Widths depend on the measured view
 * width, so refresh repeats the layout once it is known, and avatars arrive later through
 * imageCallback.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import helpers.ViewInflater;

import app.core.DateRangeStore;
import app.screens.CalendarDayFragment;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.CountryCodes.PhoneCodeMap;
import app.util2.ImageUtils;


import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DayCalendarView extends View {
	public List<Master> masters;
	public Date date;
	public List<Event> events;
	public OnCalendarClickListener clickListener;
	/**
	 * What onDraw and touch handling read: per master, the items in drawing order. bindDay fills
	 * it with the same list objects it built in nwElements.
	 */
	public HashMap<Master, ArrayList<TimelineItem>> itemsByMaster = new HashMap<>();
	public Map<Master, ArrayList<ScheduleSlots>> schedules;
	/**
	 * After bindDay, firstSlot is the first visible slot and lastSlot is an exclusive end; each
	 * item's startSlot is counted from firstSlot, not from midnight.
	 */
	public int firstSlot;
	public int lastSlot;
	public Map<Master, Dayoffs> dayOffs;
	public int visibleSlots;
	/**
	 * Contact items whose avatar request is out but unanswered; imageCallback matches them by URL
	 * and removes them.
	 */
	public HashSet<ContactEventItem> pendingImageItems = new HashSet<>();
	/**
	 * pressedEvent, pressedMaster and pressedSlot are captured on ACTION_DOWN and read later by
	 * longPressRunnable; pressedEvent is null when the press was not on an event.
	 */
	public Event pressedEvent;
	public Master pressedMaster;
	public int pressedSlot;
	public long lastPressTime;
	/**
	 * Pixel height of one slot; top() and bottom() of every item multiply by it, and touch
	 * handling divides by it.
	 */
	public final float slotHeight;
	public Paint delimiterPaint;
	public int primaryTextColor;
	public int secondaryTextColor;

	public DayCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Field initialisers such as nonWorkingPaint run before this body even though they are
		// declared further down, so they already exist here.
		nonWorkingPaint.setColor(getResources().getColor(R.color.calendar_non_working_time_background));
		busyPaint.setColor(getResources().getColor(R.color.event_bg_nonworking));
		delimiterPaint = new Paint();
		delimiterPaint.setColor(getResources().getColor(R.color.delimeter_color_dark));
		delimiterPaint.setStrokeWidth(1);
		delimiterPaint.setStyle(Paint.Style.FILL);
		primaryTextColor = getResources().getColor(R.color.calendar_session_primary_text_color);
		secondaryTextColor = getResources().getColor(R.color.calendar_session_secondary_text_color);
		// 14 * scaledDensity turns 14sp into pixels; the draw methods reset size and colour before
		// each use because textPaint is shared by every item kind.
		textPaint.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(primaryTextColor);
		textPaint.setTypeface(FontedTextView.getTypeface(getContext()));
		textPaint.setAntiAlias(true);
		secondaryTextPaint.setTextSize(10 * getContext().getResources().getDisplayMetrics().scaledDensity);
		secondaryTextPaint.setColor(secondaryTextColor);
		secondaryTextPaint.setTypeface(FontedTextView.getTypeface(getContext()));
		secondaryTextPaint.setAntiAlias(true);
		weekTitle = getContext().getString(R.string.non_working_time_title_week);
		// applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so minItemHeight and
		// slotHeight both equal one slot's pixel height and compactThreshold equals three slots.
		minItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.calendar_day_timeline_time_item_height), getResources().getDisplayMetrics());
		compactThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				3 * getResources().getDimension(R.dimen.calendar_day_timeline_time_item_height), getResources().getDisplayMetrics());
		slotHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.calendar_day_timeline_time_item_height), getContext().getResources().getDisplayMetrics());
		avatarPlaceholder = getResources().getDrawable(R.drawable.img_avatar_placeholder);
	}


	public Paint nonWorkingPaint = new Paint();
	public Paint busyPaint = new Paint();
	public Paint textPaint = new Paint();

	/**
	 * The same pixel lookup as the fields above, truncated to int; used for the avatar sizes in
	 * ContactEventItem.draw.
	 */
	private int dimenToPx(int id) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(id), getResources().getDisplayMetrics());
	}

	public Paint secondaryTextPaint = new Paint();
	public Rect textBounds = new Rect();
	public TextWrapper textWrapper = new TextWrapper(4);

	/** The colour with each of red, green and blue raised by amount (up to 255): subtitles on dark event colours. */
	static int lighter(int color, int amount) {
		// Example: with amount 0x60 (96), a colour with red 200, green 120 and blue 40 becomes
		// 255, 216 and 136, keeping its alpha.
		return Color.argb(Color.alpha(color), Math.min(255, Color.red(color) + amount),
				Math.min(255, Color.green(color) + amount), Math.min(255, Color.blue(color) + amount));
	}

	/**
	 * Event items of one master that are linked through overlaps, built by groupOverlaps and split
	 * into sub-columns by layoutColumns.
	 */
	public final class OverlapGroup {
		public ArrayList<EventItem> items = new ArrayList<>();
	}

	public EventFactory eventFactory = new EventFactory();
	public Paint avatarPaint = new Paint();
	public Drawable avatarPlaceholder;
	/**
	 * A rectangle in one master's column: slot range for the vertical extent, left plus width()
	 * for the horizontal extent.
	 */
	public abstract class TimelineItem {
		public float left;

		public Master master;
		public int startSlot;
		public int slotCount;

		/**
		 * Saves the canvas and clips to the item; every override calls this first and
		 * canvas.restore() last, otherwise the clips would pile up for the items drawn after it.
		 */
		public void draw(Canvas canvas) {
			canvas.save();
			canvas.clipRect(left, top(), width() + left, bottom());
		}
		/**
		 * Negative means the full column width; layoutColumns sets a share of it for overlapping
		 * events.
		 */
		public float fixedWidth = -1;
		public TimelineItem(Master master, int startSlot, int slotCount) {
			this.master = master;
			this.startSlot = startSlot;
			this.slotCount = slotCount;
		}

		public final float width() {
			return fixedWidth < 0 ? getColumnWidth() : fixedWidth;
		}
		/**
		 * Example with slotHeight 37.5, startSlot 3 and slotCount 2: top is round(112.5) = 113 and
		 * bottom is round(75 + 113) = 188.
		 */
		public final int bottom() {
			return Math.round(slotHeight * slotCount + top());
		}
		public final int top() {
			return Math.round(slotHeight * startSlot);
		}
		public final RectF bounds() {
			return new RectF(left, top(), left + width(), bottom());
		}
		/**
		 * Both rectangles shrink by one pixel on each side, so items that only share an edge do
		 * not count; with 40 px slots, slots 0 to 4 end at 159 and slots 4 to 8 begin at 161.
		 * bounds() returns fresh rectangles, so intersect changing them touches no item.
		 */
		public final boolean overlaps(TimelineItem overlap) {
			RectF thisRect = bounds();
			thisRect.set(thisRect.left + 1, thisRect.top + 1, thisRect.right - 1, thisRect.bottom - 1);
			RectF thatRect = overlap.bounds();
			thatRect.set(thatRect.left + 1, thatRect.top + 1, thatRect.right - 1, thatRect.bottom - 1);
			return thisRect.intersect(thatRect);
		}
	}

	public abstract class EventItem extends TimelineItem {
		public Event event;

		public EventItem(Event event, Master master, int startSlot, int slotCount) {
			super(master, startSlot, slotCount);
			this.event = event;
		}

		/**
		 * Half a dp rounded, never under one pixel; padding is 5 px, since COMPLEX_UNIT_PX leaves
		 * the value as is.
		 */
		public int borderWidth = Math.max(1, Math.round(AppUtils.dpToPx(1f, getContext()) / 2));
		public int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5.0f, getContext().getResources().getDisplayMetrics()));
	}
	public final class BusyEventItem extends EventItem {

		public BusyEventItem(Event event, Master master, int startSlot, int slotCount) {
			super(event, master, startSlot, slotCount);
		}

		@Override
		public final void draw(Canvas canvas) {
			super.draw(canvas);
			float elementWidth = width();
			// The fill is inset by borderWidth, plus one pixel at the bottom, and the clip then
			// keeps the wrapped comment, or weekTitle when there is none, inside that area.
			canvas.drawRect(left + borderWidth, top() + borderWidth, left + elementWidth - borderWidth, bottom() - borderWidth - 1, busyPaint);
			canvas.clipRect(left + borderWidth, top() + borderWidth, left + elementWidth - borderWidth, bottom() - borderWidth - 1);
			String comment = event.getTrimmedComment();
			textPaint.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
			textPaint.setColor(primaryTextColor);
			int textHeight = top() + padding;
			// Line height comes from the first character of weekTitle, even when the comment is
			// drawn.
			textPaint.getTextBounds(weekTitle, 0, 1, textBounds);

			ArrayList<String> lines = textWrapper.wrap((int) elementWidth, TextUtils.isEmpty(comment) ? weekTitle : comment, textPaint);
			for (int i = 0; i < lines.size(); i++) {
				canvas.drawText(lines.get(i), left, textHeight + textBounds.height(), textPaint);
				textHeight = ViewInflater.advanceLine(padding, 4, textBounds.height(), textHeight);
			}
			canvas.restore();
		}

	}


	public final class ContactEventItem extends EventItem {
		public String priceText;
		public String contactName;
		public Drawable avatar = avatarPlaceholder;
		public boolean avatarRequested = false;
		public int eventColor;
		public int subtitleColor;
		public int titleColor;
		public int avatarSize;

		public ContactEventItem(Context context, Event event, Master master, int startSlot, int slotCount) {
			super(event, master, startSlot, slotCount);
			eventColor = event.getColor(context);
			if (event.hasColor()) {
				// perceived brightness of the event color decides between dark and light text
				double red = (eventColor >> 16) & 0xFF;
				double green = (eventColor >> 8) & 0xFF;
				double blue = eventColor & 0xFF;
				// Example: colour 0xFF2196F3 gives 33*0.299 + 150*0.587 + 243*0.114 ≈ 125.6, below
				// 186, so it gets white text and a lightened subtitle.
				if (blue * 0.114 + (green * 0.587 + red * 0.299) > 186) {
					titleColor = primaryTextColor;
					subtitleColor = secondaryTextColor;
				} else {
					// -1 is the int value of opaque white (Color.WHITE).
					titleColor = -1;
					subtitleColor = lighter(secondaryTextColor, 0x60);
				}
			} else {
				titleColor = primaryTextColor;
				subtitleColor = secondaryTextColor;
			}

		}


		/**
		 * Picks the avatar size and place from the item's height and width, asks for the avatar
		 * once, then measures and draws the name and price lines as a block centred vertically in
		 * the item.
		 */
		@Override
		public final void draw(Canvas canvas) {
			super.draw(canvas);
			avatarPaint.setColor(eventColor);

			float elementWidth = width();
			canvas.drawRect(left + borderWidth, top() + borderWidth, left + elementWidth - borderWidth, bottom() - borderWidth, avatarPaint);
			canvas.clipRect(left + borderWidth, top() + borderWidth, left + elementWidth - borderWidth, bottom() - borderWidth);

			boolean drawAvatar = false;
			// true: avatar left of the text, false: avatar above the text
			boolean drawAvatarLeft = false;
			int textLeft = 0;
			int fontSize;
			int minColumnWidth = dimenToPx(R.dimen.minimal_day_column_width_when_avatar_displayed);
			int minColumnHeight = bottom() - top();
			// Both halves of the condition come down to a height below compactThreshold, which is
			// three slots; with 40 px slots, a two-slot item (80 px) gets 16sp and a half avatar,
			// and a three-slot item gets 18sp and a full avatar.
			if (minColumnHeight < minItemHeight
					||
				minColumnHeight >= minItemHeight && minColumnHeight < compactThreshold
			) {
				fontSize = 16;
				avatarSize = dimenToPx(R.dimen.session_view_avatar_half_height);
			} else {
				fontSize = 18;
				avatarSize = dimenToPx(R.dimen.session_view_avatar_height);
			}
			// The avatar goes left at its chosen size when that plus the minimum text column fits;
			// otherwise left at half size if that fits; otherwise above the text when the item is
			// taller than three avatars. Text placed beside an avatar starts 8dp past it.
			if (elementWidth >= avatarSize + minColumnWidth) {
				drawAvatar = true;
				drawAvatarLeft = true;
				textLeft = avatarSize + AppUtils.dpToPx(8f, getContext());
			} else if (elementWidth > dimenToPx(R.dimen.session_view_avatar_half_height) + minColumnWidth) {
				drawAvatar = true;
				avatarSize = dimenToPx(R.dimen.session_view_avatar_half_height);
				drawAvatarLeft = true;
				textLeft = avatarSize + AppUtils.dpToPx(8f, getContext());
			} else if (minColumnHeight > avatarSize * 3) {
				drawAvatar = true;
				if (elementWidth < avatarSize)
					avatarSize = dimenToPx(R.dimen.session_view_avatar_half_height);
				drawAvatarLeft = false;
			}
			// A one-slot item uses a square avatar as tall as the item; if that leaves too little
			// width, the avatar is dropped and the text returns to the left edge.
			if (slotCount == 1) {
				avatarSize = bottom() - top();
				drawAvatarLeft = true;
				textLeft = avatarSize + AppUtils.dpToPx(8f, getContext());
				if (elementWidth < avatarSize + minColumnWidth) {
					drawAvatar = false;
					textLeft = 0;
				}
			}
			// Runs on the first draw only, and caches in memory, not on disk; the item waits in
			// pendingImageItems only when its contact has an avatar URL, otherwise the placeholder
			// stays.
			if (!avatarRequested) {
				avatarRequested = true;
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.cacheInMemory(true);
				builder.cacheOnDisk(false);
				if (event != null && event.contact != null && !TextUtils.isEmpty(event.contact.getAvatarUrl())) {
					pendingImageItems.add(this);
					ImageLoader.getInstance().loadImage(event.contact.getAvatarUrl(), builder.build(), imageCallback);
				}
			}
			textPaint.setTextSize(AppUtils.spToPx(fontSize, getContext()));
			textPaint.setColor(titleColor);

			secondaryTextPaint.setTextSize(AppUtils.spToPx(14, getContext()));
			secondaryTextPaint.setColor(subtitleColor);

			ArrayList<String> nameLines = textWrapper.wrap((int) elementWidth - textLeft, contactName, textPaint);
			ArrayList<String> priceLines = textWrapper.wrap((int) elementWidth - textLeft, priceText, secondaryTextPaint);
			if (drawAvatar && drawAvatarLeft) {
				// Centres the avatar vertically: in a 120 px item, a 48 px avatar gets dif 36 and
				// spans top + 36 to top + 84.
				int dif = (bottom() - top()) / 2 - avatarSize / 2;
				avatarPaint.setColor(Color.BLACK);
				avatar.setBounds((int) left, top() + dif, (int) left + avatarSize, top() + dif + avatarSize);
				avatar.draw(canvas);
			}

			// This first pass adds up the height of the text block (any avatar above it, name
			// lines, price lines) without drawing, so the block can be centred; the drawing pass
			// below advances by the same steps.
			int textHeight = 0;
			if (drawAvatar && !drawAvatarLeft) textHeight += avatarSize;
			textBounds.set(0, 0, 0, 0);
			if (!TextUtils.isEmpty(contactName)) {
				textPaint.getTextBounds("0", 0, 1, textBounds);
				for (int i = 0; i < nameLines.size(); i++) {
					textHeight = ViewInflater.advanceLine(padding, 2, textBounds.height(), textHeight);
				}
				textHeight = (int) (padding * 0.9 + textHeight);
			}
			// The price appears only on items longer than one slot; its line height, like the
			// name's, is taken from "0" measured with textPaint.
			if (slotCount > 1 && !TextUtils.isEmpty(priceText)) {
				textPaint.getTextBounds("0", 0, 1, textBounds);
				for (int i = 0; i < priceLines.size(); i++) {
					textHeight += (textBounds.height() + padding);
				}
			}
			// textHeight becomes the vertical offset: half the free space when the block is
			// non-empty and shorter than the item, else 0; a 200 px item with a 120 px block gets
			// 40.
			textHeight = (bottom() - top()) > textHeight && textHeight > 0 ? ((bottom() - top()) - textHeight) / 2 : 0;
			textBounds.set(0, 0, 0, 0);
			// Drawing starts two paddings below the top, then shifts down by the offset and by any
			// avatar placed above.
			int y = top() + padding * 2;
			if (drawAvatar && !drawAvatarLeft) {
				avatarPaint.setColor(Color.BLACK);
				avatar.setBounds((int) left, top() + textHeight, (int) left + avatarSize, top() + textHeight + avatarSize);
				avatar.draw(canvas);
				y += avatarSize;
			}
			if (!TextUtils.isEmpty(contactName)) {
				textPaint.getTextBounds("0", 0, 1, textBounds);
				for (int i = 0; i < nameLines.size(); i++) {
					canvas.drawText(nameLines.get(i), left + textLeft, y + textBounds.height() + textHeight, textPaint);
					y = ViewInflater.advanceLine(padding, 2, textBounds.height(), y);
				}
				y = (int) (padding * 0.9 + y);
			}
			if (slotCount > 1 && !TextUtils.isEmpty(priceText)) {
				textPaint.getTextBounds("0", 0, 1, textBounds);
				for (int i = 0; i < priceLines.size(); i++) {
					canvas.drawText(priceLines.get(i), left + textLeft, y + textBounds.height() + textHeight, secondaryTextPaint);
					y += (textBounds.height() + padding);
				}
			}
			canvas.restore();
		}

	}

	/**
	 * A grey stretch covering the whole item rectangle, optionally titled with weekTitle.
	 */
	public final class NonWorkingItem extends TimelineItem {

		public boolean hasTitle;
		public int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5.0f, getContext().getResources().getDisplayMetrics()));
		public NonWorkingItem(Master master, int startSlot, int slotCount, boolean hasTitle) {
			super(master, startSlot, slotCount);
			this.hasTitle = hasTitle;
		}


		@Override
		public final void draw(Canvas canvas) {
			super.draw(canvas);
			canvas.drawRect(left, top(), left + width(), bottom(), nonWorkingPaint);
			if (hasTitle) {
				textPaint.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
				textPaint.setColor(primaryTextColor);
				int textHeight = top() + padding;
				textPaint.getTextBounds(weekTitle, 0, 1, textBounds);
				// Wrapped to the item's own width; line height comes from weekTitle's first
				// character.
				ArrayList<String> lines = textWrapper.wrap((int) width(), weekTitle, textPaint);
				for (int i = 0; i < lines.size(); i++) {
					canvas.drawText(lines.get(i), left, textHeight + textBounds.height(), textPaint);
					textHeight = ViewInflater.advanceLine(padding, 4, textBounds.height(), textHeight);
				}
			}
			canvas.restore();
		}
	}


	public final class EventFactory {

	}


	/**
	 * Adds the non-working items for each master to the given map. The breaks come from the weekly
	 * work slots for the bound weekday, or from a schedule for the same calendar day when it has
	 * slots. The map must already hold a list for every master.
	 */
	private void setupNonWorkingTime(HashMap<Master, ArrayList<TimelineItem>> itemsByMaster) {
		Calendar calendar = DateRangeStore.instance.newCalendar();
		calendar.setTime(date);
		Calendar intervalCalendar = DateRangeStore.instance.newCalendar();
		intervalCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		intervalCalendar.set(Calendar.MILLISECOND, 0);
		// The weekday of the bound date at midnight selects each master's weekly work slots.
		int day = intervalCalendar.get(Calendar.DAY_OF_WEEK);
		for (Master master : masters) {
			WorkSlots slots = master.workSlots;
			PhoneCodeMap country = CountryCodes.phoneCodes;
			WorkSlots.BreakDetector breakDetector = new WorkSlots.BreakDetector(new ArrayList<WeekDay>());
			if (slots != null && ! slots.getDayList(day).isEmpty()) {
				breakDetector = new WorkSlots.BreakDetector(slots.getDayList(day));
			}
			// A schedule entry for the same calendar day that has slots takes over from the weekly
			// pattern as the source of breaks.
			ScheduleSlots scheduleSlots = null;
			if (schedules != null && schedules.containsKey(master) && !schedules.get(master).isEmpty()) {
				// pick the schedule for this date
				if (schedules.get(master) != null) {
					for (ScheduleSlots ss : schedules.get(master)) {
						if (AppUtils.isSameDay(ss.day, date)) {
							scheduleSlots = ss;
							break;
						}
					}
				}
				if (scheduleSlots != null && scheduleSlots.getSlots() != null && !scheduleSlots.getSlots().isEmpty()) {
					breakDetector = new WorkSlots.BreakDetector(scheduleSlots);
				}
			}
			// Masters without workSlots get no non-working items. The whole visible range is one
			// untitled item when dayOffs marks the date, or when the weekday's first slot ends at
			// 0 and the master has no schedules; dayOffs must be non-null here.
			if (slots != null) {
				if ((dayOffs.get(master) != null && dayOffs.get(master).isDayOff(date)) || (slots.getFirstForDay(day).end == 0 &&
					!(schedules != null && schedules.containsKey(master) && !schedules.get(master).isEmpty()) )
					) {
					NonWorkingItem item = new NonWorkingItem(master, 0, visibleSlots, false);
					itemsByMaster.get(master).add(item);
					continue;
				}
				// Each break is clamped in place to the visible range and then shifted by
				// firstSlot: with slots 36 to 80, a break from 30 to 40 becomes start 0 with 4
				// slots. It gets a title only when it lies inside getIntervalBounds, never when
				// that array is empty.
				for (WeekDay weekDay : breakDetector.breaks) {
					weekDay.start = Math.max(weekDay.start, firstSlot);
					weekDay.end = Math.min(weekDay.end, lastSlot);
					int[] bounds = breakDetector.getIntervalBounds();
					itemsByMaster.get(master).add(new NonWorkingItem(
						master,
						weekDay.start - firstSlot,
						weekDay.end - weekDay.start,
						bounds.length == 0 ? false : weekDay.start >= bounds[0] && weekDay.end <= bounds[1]
					));
				}
			}
		}
	}


	/**
	 * Adds, recursively, every item that overlaps element or anything already collected, so A
	 * overlapping B and B overlapping C puts all three in one group even if A and C are apart.
	 * Items already in collect are skipped, so each joins once; recursion depth grows with the
	 * group size.
	 */
	public final OverlapGroup collectOverlapping(EventItem element, OverlapGroup collect, ArrayList<EventItem> elements) {
		for (EventItem who : elements) {
			if (!collect.items.contains(who)) {
				if (who.overlaps(element)) {
					collect.items.add(who);
					collectOverlapping(who, collect, elements);
				}
			}
		}
		return collect;
	}


	/**
	 * For each group, places items in sub-columns where nothing overlaps them, then gives every
	 * sub-column an equal share of the master's column.
	 */
	public final void layoutColumns(List<OverlapGroup> groups) {
		for (OverlapGroup gr : groups) {
			List<List<TimelineItem>> lists = new ArrayList<>();
			List<TimelineItem> mainList = new ArrayList<>();
			lists.add(mainList);
			// Example: A on slots 0–4, B on 2–6, C on 4–8. A takes sub-column 0; B overlaps A and
			// opens sub-column 1; C only touches A, so it joins sub-column 0. Each ends up half
			// the column wide.
			for (EventItem current : gr.items) {
				// the item goes into every column it does not overlap
				boolean placed = false;
				for (List<TimelineItem> group : lists) {
					boolean fits = true;
					for (TimelineItem other : group) {
						if (other.overlaps(current)) {
							fits = false;
							break;
						}
					}
					if (fits) {
						group.add(current);
						placed = true;
					}
				}
				if (!placed) {
					lists.add(new ArrayList<TimelineItem>());
					lists.get(lists.size() - 1).add(current);
				}
			}
			// With a 360 px column and two sub-columns, each share is 180 and left = master index
			// * 360 + i * 180. An item added to several sub-columns keeps the left of the last
			// one, because later passes overwrite it.
			float width = getColumnWidth() / (float) lists.size();
			for (int i = 0; i < lists.size(); i++) {
				for (TimelineItem timelineItem : lists.get(i)) {
					timelineItem.fixedWidth = width;
					timelineItem.left = masters.indexOf(timelineItem.master) * getColumnWidth() + i * width;
				}
			}
		}
	}


	/**
	 * Repeats the overlap layout from the current width over everything in itemsByMaster.
	 */
	public final void relayoutOverlaps() {
		HashMap<Master, List<EventItem>> masterEvents = new HashMap<>();
		for (Master master : itemsByMaster.keySet()) {
			masterEvents.put(master, new ArrayList<EventItem>());
		}
		for (Master master : itemsByMaster.keySet()) {
			if (!(itemsByMaster.get(master) == null)) {
				for (TimelineItem item : itemsByMaster.get(master)) {
					// Resets every item, non-working ones included, to the start of its master's
					// column; fixedWidth keeps whatever it was last set to.
					item.left = masters.indexOf(item.master) * getColumnWidth();
					if (item instanceof EventItem) {
						masterEvents.get(master).add((EventItem)item);
					}
				}
			}
		}
		for (Master master : itemsByMaster.keySet()) {
			List<EventItem> eventItems = masterEvents.get(master);
			if (eventItems != null && !eventItems.isEmpty()) {
				layoutColumns(groupOverlaps(eventItems));
			}
		}
	}


	/**
	 * Replaces all displayed data and rebuilds the items. interval holds the first and last
	 * visible slot; masters, events and interval must be non-null.
	 */
	public final void bindDay(Date date, List<Event> events, List<Master> masters, Map<Master, Dayoffs> dayOffs, Map<Master, ArrayList<ScheduleSlots>> schedules, int[] interval) {
		this.date = date;
		this.masters = masters;
		this.events = events;
		this.dayOffs = dayOffs;
		firstSlot = interval[0];
		lastSlot = interval[1];
		this.schedules = schedules;
		// A slot is a quarter hour, so 96 is the end of the day; any other last slot becomes
		// exclusive: interval 36 to 79 gives lastSlot 80 and visibleSlots 44.
		if (lastSlot != 96) {
			lastSlot++;
		}
		visibleSlots = lastSlot - firstSlot;
		itemsByMaster.clear();
		pendingImageItems.clear();
		// elementsByMaster holds only events, for the overlap layout; nwElements holds the
		// non-working items followed by the events and becomes itemsByMaster, so events are drawn
		// over breaks.
		HashMap<Master, List<TimelineItem>> elementsByMaster = new HashMap<>();
		HashMap<Master, ArrayList<TimelineItem>> nwElements = new HashMap<>();

		for (Master master : masters) {
			itemsByMaster.put(master, new ArrayList<TimelineItem>());
			nwElements.put(master, new ArrayList<TimelineItem>());
			elementsByMaster.put(master, new ArrayList<TimelineItem>());
		}
		setupNonWorkingTime(nwElements);
		// Moved, canceled and rejected events are skipped; the rest must carry a date equal to the
		// bound one under Date.equals, which means the same millisecond.
		for (Event item : events) {
			if (
				item.state == Event.EventState.moved ||
				item.state == Event.EventState.canceled ||
				item.state == Event.EventState.rejected
			)
				continue;
			if (item.date != null &&  item.date.equals(date)) {
				Context context = getContext();
				Master eventMaster = Master.findById(masters, item.master_id);
				TimelineItem calendarEventElement;
				// Events whose master_id matches none of the masters are dropped.
				if (eventMaster == null) {
					calendarEventElement = null;
				} else if (item.getKind() == Event.EventType.busy) {
					// a slot is a quarter of an hour
					int startSlot = (int) (item.start_slot / 0.25F) - firstSlot;
					int slotCount = (int) (item.duration / 0.25F);
					calendarEventElement = new BusyEventItem(item, eventMaster, startSlot, slotCount);
				} else {
					int startSlot = (int) (item.start_slot / 0.25F) - firstSlot;
					int slotCount = (int) (item.duration / 0.25F);
					ContactEventItem contactItem = new ContactEventItem(context, item, eventMaster, startSlot, slotCount);
					Contact contact = item.contact;
					if (contact != null) {
						contactItem.contactName = contact.getName().trim();
					} else {
						contactItem.contactName = "";
					}
					// event_services must be non-null. One service shows its name and more show a
					// plural count, followed by the total price in the currency of the current
					// master, not of the event's master, or with an empty currency name when there
					// is none.
					List services = item.event_services;
					int size = services.size();
					contactItem.priceText = size == 1 ? ((EventService) services.get(0)).name
							: getResources().getQuantityString(R.plurals.service_count, size, size);
					BigDecimal price = item.getTotalPrice();
					Currency currency = GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault();
					String priceLabel = currency != null
							? getContext().getString(R.string.price_from) + " " + AppUtils.formatPrice(price, currency.name)
							: getContext().getString(R.string.price_from) + " " + AppUtils.formatPrice(price, "");
					contactItem.priceText = contactItem.priceText + " " + priceLabel;
					calendarEventElement = contactItem;
				}
				if (calendarEventElement != null) {
					nwElements.get(calendarEventElement.master).add(calendarEventElement);
					elementsByMaster.get(calendarEventElement.master).add(calendarEventElement);
				}
			}
		}
		// The first layout pass uses the width at bind time; relayoutOverlaps runs it again once
		// the items sit in itemsByMaster.
		for (Master master : masters) {
			List<EventItem> elements = (List) elementsByMaster.get(master);
			if (!(elements == null || elements.isEmpty())) {
				layoutColumns(groupOverlaps(elements));
			}
		}
		itemsByMaster.clear();
		itemsByMaster.putAll(nwElements);

		relayoutOverlaps();
		requestLayout();
	}


	public float minItemHeight;
	public float compactThreshold;


	/**
	 * Runs when an avatar finishes loading; nothing happens without a context or a bitmap.
	 */
	public SimpleImageLoadingListener imageCallback = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (getContext() == null) {
				return;
			}
			if (loadedImage == null)
				return;
			HashSet<ContactEventItem> elementsToRemove = new HashSet<>();
			// Each pending item whose contact URL matches gets the bitmap scaled to its own
			// avatarSize, so one load serves every item with that URL; matched items leave the set
			// and the view redraws.
			for (ContactEventItem element : pendingImageItems) {
				Drawable image = ImageUtils.toRoundedRectDrawable(ImageUtils.scaleBitmap(loadedImage, element.avatarSize));
				if (element.event != null && element.event.contact != null && !TextUtils.isEmpty(element.event.contact.getAvatarUrl()))
				if (imageUri.equals(element.event.contact.getAvatarUrl())) {
					element.avatar = image;
					elementsToRemove.add(element);
				}
			}
			pendingImageItems.removeAll(elementsToRemove);
			invalidate();
		}
	};


	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (masters.isEmpty())
			return true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The column is x divided by the column width, and the slot is counted from firstSlot:
			// with a 360 px column, x = 700 picks master 1; with 40 px slots, y = 90 gives
			// firstSlot + 2.
			pressedMaster = masters.get((int) (x / getColumnWidth()));
			pressedSlot = firstSlot + (int) Math.floor(y / slotHeight);
			Master master = masters.get((int) (x / getColumnWidth()));
			Event tapped = null;
			// Remembers the first event item under the finger for the long press; non-working
			// items are ignored here.
			for (TimelineItem item : itemsByMaster.get(master)) {
				if (x >= item.left && x <= item.left + item.width()
					&& y >= item.top() && y <= item.bottom()) {
					if (item instanceof EventItem) {
						tapped = ((EventItem) item).event;
						break;
					}
				}
			}
			pressedEvent = tapped;
			lastPressTime = System.currentTimeMillis();
			// Reposting on each down means only the latest press can fire.
			removeCallbacks(longPressRunnable);
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(longPressRunnable);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (System.currentTimeMillis() - lastPressTime < ViewConfiguration.getLongPressTimeout()) {
				removeCallbacks(longPressRunnable);
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (clickListener != null) {
					int where = (int) (x / getColumnWidth());
					// x equal to the full width gives an index equal to the master count, which is
					// pulled back to the last column.
					if (where == masters.size()) {
						where--;
					}
					if (where < 0 || where >= masters.size()) {
						return true;
					}
					Master clickedMaster = masters.get(where);
					ArrayList<TimelineItem> items = itemsByMaster.get(clickedMaster);
					if (items != null) {
						TimelineItem clickedItem = null;
						// An event item under the point wins over a non-working item, taking the
						// last matching event in list order but the first non-working item.
						for (TimelineItem item : items) {
							if (x >= item.left && x <= item.left + item.width()
								&& y >= item.top() && y <= item.bottom()) {
								if (item instanceof EventItem) {
									clickedItem = item;
								} else if (clickedItem == null) {
									clickedItem = item;
								}
							}
						}
						// clickListener must be a CalendarDayFragment, or the cast throws. Both
						// slot formulas give the same value, because firstSlot is a whole number.
						if (clickedItem instanceof EventItem) {
							((CalendarDayFragment) clickListener).handleEventAction(((EventItem)clickedItem).event, clickedMaster,
									firstSlot + (int) Math.floor((float) y / slotHeight));
						} else {
							((CalendarDayFragment) clickListener).handleEventAction(null, clickedMaster,
								(int) Math.floor((float) y / slotHeight + firstSlot));
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reads what the last ACTION_DOWN stored; longClickListener must be set before a long press
	 * fires.
	 */
	public Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (pressedEvent != null) {
				longClickListener.onEventLongClick(pressedEvent, pressedMaster, date, pressedSlot);
			} else {
				longClickListener.onEmptySlotLongClick(pressedMaster, date, pressedSlot);
			}
		}
	};


    /**
     * Lays the items out again for the current width and redraws; the width is known only after
     * the view has been laid out.
     */
    public final void refresh() {
        if (masters != null && !masters.isEmpty()) {
            relayoutOverlaps();
        }
        invalidate();
    }

    /**
     * The view width split evenly between masters; it is 0 until the view is laid out, and masters
     * must be set.
     */
    private float getColumnWidth() {
        return getWidth() / (float) masters.size();
    }

    public String weekTitle;


	/**
	 * Splits the items into connected overlap groups, working on a copy so the caller's list is
	 * untouched. Single items are left out and keep the full column width.
	 */
	public final List<OverlapGroup> groupOverlaps(List<EventItem> elements) {
		ArrayList<OverlapGroup> groups = new ArrayList<>();
		ArrayList<EventItem> listElements = new ArrayList<>(elements);
		while (!listElements.isEmpty()) {
			EventItem base = listElements.get(0);
			OverlapGroup group = new OverlapGroup();
			group.items.add(base);
			collectOverlapping(base, group, listElements);
			listElements.removeAll(group.items);
			if (group.items.size() > 1)
				groups.add(group);
		}
		return groups;
	}

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
		List<Master> masters = this.masters;
		if (masters == null) {
			return;
		}
		for (int i = 0; i < masters.size(); i++) {
			Master master = masters.get(i);
			if (itemsByMaster.get(master) == null)
				continue;
			for (TimelineItem item : itemsByMaster.get(master)) {
				item.draw(canvas);
			}
		}
		if (masters != null) {
			for (int i = 1; i < masters.size(); i++) {
				canvas.drawLine(i * getColumnWidth(), 0, i * getColumnWidth(), getHeight(), delimiterPaint);
			}
		}
	}


	public void setEventLongClickListener(OnEventLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public OnEventLongClickListener longClickListener;


	public interface OnCalendarClickListener {

	}

	/**
	 * Gets the press position as an absolute slot of the bound date, plus the event when one was
	 * under the finger.
	 */
	public interface OnEventLongClickListener {

		void onEventLongClick(Event event, Master master, Date date, int slot);
		void onEmptySlotLongClick(Master master, Date date, int slot);
	}

	public void setOnDayCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}
}
