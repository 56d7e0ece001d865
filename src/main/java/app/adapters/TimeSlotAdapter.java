/*
 * Feeds a sectioned list of time slots in which each row shows up to four consecutive entries of
 * hours. A section's title picks which slice of hours it covers: morning for times before 13,
 * noonday for 13 up to 19, evening for 19 and later, and any other title for a single day-off row.
 * In FixedTime mode, clicking a slot toggles its time in selectedHours and its checked state.
 * Times in unavailableHours are drawn as selected, and clicking them only shows a hint. The caller
 * must fill sectionCounts, sectionTitles and hours as parallel, consistent data before the list is
 * drawn.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.applidium.headerlistview.SectionAdapter;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.screens.TimeChooseActivity;

public final class TimeSlotAdapter extends SectionAdapter implements View.OnClickListener {

    public SlotListener listener;

    public LayoutInflater inflater = null;
    public Context context = null;
    /**
     * Rows per section; its size is the section count, and sectionTitles is read at the same
     * indexes.
     */
    public ArrayList<Integer> sectionCounts = new ArrayList<Integer>();
    /**
     * Slot times as hours of the day, compared against the 13 and 19 boundaries and formatted by
     * AppUtils.formatTime.
     */
    public ArrayList<Float> hours = new ArrayList<Float>();
    public ArrayList<String> sectionTitles = new ArrayList<String>();
    public TimeChooseActivity.TimeChooseType mode = TimeChooseActivity.TimeChooseType.StartSlot;
    /**
     * Changed in place by onClick in FixedTime mode and read back when rows are redrawn.
     */
    public ArrayList<Float> selectedHours = new ArrayList<Float>();
    /**
     * Matched by Float equality against each slot's value.
     */
    public ArrayList<Float> unavailableHours = new ArrayList<Float>();

    /**
     * Read only by the day-off row, which it hides with GONE when false.
     */
    public boolean enabled = true;

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Resources r = context.getResources();
        // A new header is inflated on every call, and convertView is not reused.
        View view = inflater.inflate(r.getLayout(R.layout.list_item_time_choose_header), null);
        TextView t = (TextView) view.findViewById(R.id.text);
        t.setText(sectionTitles.get(section));
        return view;
    }

    public TimeSlotAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Adds the row counts of all earlier sections to four times the position; for example, with
     * sectionCounts [1, 3], section 1 position 2 gives 1 + 8 = 9.
     */
    @Override
    public Object getRowItem(int section, int position) {
        int time_position = 0;
        for (int i = 0; i < section; i++) {
            time_position += sectionCounts.get(i).intValue();
        }
        return 4 * position + time_position;
    }

    @Override
    public View getRowView(int section, int position, View convertView, ViewGroup parent) {
        Resources r = context.getResources();

        // A fresh row is inflated each time, so selected, checked and visibility states start from
        // the layout defaults and never carry over from another row.
        View view = inflater.inflate(r.getLayout(R.layout.list_item_time), null);
        int hoursSize = hours.size();
        int hourMinStart = 0;
        int hourMinEnd = hoursSize;
        // Start becomes the first index whose time is in 0 to 13, or stays 0 if there is none. End
        // becomes the first index from start whose time is 13 or later, or hours.size().
        if (sectionTitles.get(section).equals(context.getString(R.string.morning))) {
            hourMinStart = 0;
            for (int i = 0; i < hours.size(); i++) {
                if (hours.get(i) >= 0.0f && hours.get(i) < 13.0f) {
                    hourMinStart = i;
                    break;
                }
            }
            hourMinEnd = hours.size();
            for (int i = hourMinStart; i < hours.size(); i++) {
                if (hours.get(i) >= 13.0f) {
                    hourMinEnd = i;
                    break;
                }
            }
        } else if (sectionTitles.get(section).equals(context.getString(R.string.noonday))) {
            hourMinStart = 0;
            for (int i = 0; i < hours.size(); i++) {
                if (hours.get(i) >= 13.0f && hours.get(i) < 19.0f) {
                    hourMinStart = i;
                    break;
                }
            }
            hourMinEnd = hours.size();
            for (int i = hourMinStart; i < hours.size(); i++) {
                if (hours.get(i) >= 19.0f) {
                    hourMinEnd = i;
                    break;
                }
            }
        } else if (sectionTitles.get(section).equals(context.getString(R.string.evening))) {
            hourMinStart = 0;
            for (int i = 0; i < hours.size(); i++) {
                if (hours.get(i) >= 19.0f) {
                    hourMinStart = i;
                    break;
                }
            }
            hourMinEnd = hours.size();
        } else {
            TextView dayOff = ((TextView) view.findViewById(R.id.time1));
            dayOff.setText(R.string.day_off);
            // A tag of -1 marks the day-off choice for onClick. FixedTime mode hides it along with
            // every other slot.
            dayOff.setTag(-1f);
            dayOff.setOnClickListener(this);
            view.findViewById(R.id.time2).setVisibility(View.GONE);
            // INVISIBLE keeps these columns' space, so the day-off text stays as wide as a normal
            // slot.
            view.findViewById(R.id.time3).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.time4).setVisibility(View.INVISIBLE);
            if (mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                dayOff.setVisibility(View.GONE);
                view.findViewById(R.id.time3).setVisibility(View.GONE);
                view.findViewById(R.id.time4).setVisibility(View.GONE);
            }
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
            return view;
        }

        ArrayList<Float> subHours = new ArrayList<Float>();
        // The row takes up to four times from start + 4 × position, cut off at end. With the
        // noonday slice above, row 0 covers indexes 2 to 4 and shows 13.0 and 13.5.
        for (int i = 4 * position + hourMinStart; i < (4 * position + hourMinStart + 4 <= hourMinEnd ?
        		4 * position + hourMinStart + 4				 :
        		hourMinEnd							   )
        	 ; i++) {
        	subHours.add(hours.get(i));
        }

        TextView timeView1 = ((TextView) view.findViewById(R.id.time1));
        if (subHours.size() > 0) {
        	float value = subHours.get(0);
        	if (unavailableHours.contains(value)) {
        	    // The selected state marks an unavailable time, and onClick turns such clicks into
        	    // a hint instead of a choice.
        	    timeView1.setSelected(true);
            } else if (selectedHours.contains(value) && timeView1 instanceof CheckedTextView &&
                    mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                ((CheckedTextView) timeView1).setChecked(true);
            }
            timeView1.setText(AppUtils.formatTime(value));
            timeView1.setTag(value);
            timeView1.setOnClickListener(this);
        } else {
            // Missing slots are INVISIBLE rather than GONE, so the remaining slots keep their
            // column positions.
            timeView1.setVisibility(View.INVISIBLE);
        }

        TextView timeView2 = ((TextView) view.findViewById(R.id.time2));
        if (subHours.size() > 1) {
        	float value = subHours.get(1);
        	if (unavailableHours.contains(value)) {
        	    timeView2.setSelected(true);
            } else if (selectedHours.contains(value) && timeView2 instanceof CheckedTextView &&
                    mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                ((CheckedTextView) timeView2).setChecked(true);
            }
            timeView2.setText(AppUtils.formatTime(value));
            timeView2.setTag(value);
            timeView2.setOnClickListener(this);
        } else {
            timeView2.setVisibility(View.INVISIBLE);
        }

        TextView timeView3 = ((TextView) view.findViewById(R.id.time3));
        if (subHours.size() > 2) {
        	float value = subHours.get(2);
            if (unavailableHours.contains(value)) {
                timeView3.setSelected(true);
            } else if (selectedHours.contains(value) && timeView3 instanceof CheckedTextView &&
                    mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                ((CheckedTextView) timeView3).setChecked(true);
            }
            timeView3.setText(AppUtils.formatTime(value));
            timeView3.setTag(value);
            timeView3.setOnClickListener(this);
        } else {
            timeView3.setVisibility(View.INVISIBLE);
        }

        TextView timeView4 = ((TextView) view.findViewById(R.id.time4));
        if (subHours.size() > 3) {
        	float value = subHours.get(3);
        	if (unavailableHours.contains(value)) {
        	    timeView4.setSelected(true);
            } else if (selectedHours.contains(value) && timeView4 instanceof CheckedTextView &&
                    mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                ((CheckedTextView) timeView4).setChecked(true);
            }
            timeView4.setText(AppUtils.formatTime(value));
            timeView4.setTag(value);
            timeView4.setOnClickListener(this);
        } else {
            timeView4.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public int numberOfRows(int section) {
        // A section index past the end yields 0 rows instead of throwing.
        if (section >= sectionCounts.size()) {
            return 0;
        } else {
            return sectionCounts.get(section);
        }
    }

    @Override
    public int numberOfSections() {
        return sectionCounts.size();
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        // Section 0 shows no header.
        return section != 0;
    }

    public interface SlotListener {
    }

    @Override
    public void onClick(View v) {
        // Unavailable slots were set selected in getRowView, so a click on one shows the hint and
        // changes nothing.
        if (v.isSelected()) {
            Toast.makeText(context, R.string.fixed_time_disabled_hint, Toast.LENGTH_LONG).show();
            return;
        }
        // Every view given this listener was first given a Float tag, either a slot time or -1 for
        // day off.
        float time = (Float) v.getTag();
        if (mode == TimeChooseActivity.TimeChooseType.FixedTime) {
            if (selectedHours.contains(time)) {
                ((CheckedTextView) v).setChecked(false);
                // float cannot widen to int, so this boxes the time and calls remove(Object),
                // deleting the first equal Float and not an index.
                selectedHours.remove(time);
            } else {
                ((CheckedTextView) v).setChecked(true);
                selectedHours.add(time);
            }
        } else {
            // Outside FixedTime mode, a click only checks that listener is set and throws
            // NullPointerException if it is not.
            Objects.requireNonNull(listener);
        }
    }

    public void onChanged() {
    }

    public void onInvalidated() {
    }
}
