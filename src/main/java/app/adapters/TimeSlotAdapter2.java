/*
 * Lays out a list of time values as a sectioned grid for a header list view, four times per row,
 * and tracks which times the user picks. setSlots sorts the values into a day-off group (negative
 * values), morning (below 13), midday (13 up to 19) and evening (19 and above), then fills headers
 * and slotCounts with one entry per non-empty group and turns the counts into row counts. The
 * section and row methods read those two lists, so setSlots must run before the list is drawn.
 * getRowView finds each group's run of slots again by value and tags every cell with its time.
 * onClick then reports that time to the listener or, in FixedTime mode, toggles it in
 * selectedTimes.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import app.util2.AppUtils;

import com.applidium.headerlistview.SectionAdapter;

import ru.dalvetix.R;
import ru.dalvetix.screens.TimeChooseActivity;

public final class TimeSlotAdapter2 extends SectionAdapter implements View.OnClickListener {
    /**
     * Per-group counts: setSlots first stores slot counts here, then row counts for non-empty
     * groups only, in the same order as headers.
     */
    public ArrayList<Integer> slotCounts;
    public Context context;
    /**
     * Times the user has ticked in FixedTime mode; onClick adds and removes entries and getRowView
     * reads them to set the checked state.
     */
    public ArrayList<Float> selectedTimes;
    public ArrayList<Float> slots;
    /**
     * One header per non-empty group; an empty string marks the day-off group, and getRowView
     * picks a group's branch by comparing against these strings.
     */
    public ArrayList<String> headers;
    public LayoutInflater inflater;
    public SlotClickListener listener;
    /**
     * In FixedTime mode clicks toggle a multi-selection; in any other mode each click goes
     * straight to listener.
     */
    public TimeChooseActivity.TimeChooseType mode;
    /**
     * Read only by the day-off row, which is hidden when this is false.
     */
    public boolean visible;

    public interface SlotClickListener {
        void onTimeSelected(float f);
    }

    public TimeSlotAdapter2(Context context) {
        this.inflater = null;
        this.context = null;
        this.slotCounts = new ArrayList<>();
        this.slots = new ArrayList<>();
        this.headers = new ArrayList<>();
        this.mode = TimeChooseActivity.TimeChooseType.StartSlot;
        this.selectedTimes = new ArrayList<>();
        this.visible = true;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the data and rebuilds headers and slotCounts, keeping the two lists index-aligned
     * so that section i has headers.get(i) and slotCounts.get(i) rows.
     */
    public final void setSlots(ArrayList<Float> data) {
        this.slots = data;
        this.slotCounts.clear();
        this.slotCounts.add(0);
        this.slotCounts.add(0);
        this.slotCounts.add(0);
        this.slotCounts.add(0);
        this.headers.clear();
        // Sort each value into one of four buckets: 0 for negative values, then 1, 2 and 3 by the
        // thresholds 13 and 19; the checks are ordered, so 13.0 falls into bucket 2.
        Iterator<Float> it = this.slots.iterator();
        while (it.hasNext()) {
            float f = it.next();
            if (f < 0.0f) {
                ArrayList<Integer> arrayList = this.slotCounts;
                arrayList.set(0, arrayList.get(0) + 1);
            } else if (f < 13.0f) {
                ArrayList<Integer> arrayList2 = this.slotCounts;
                arrayList2.set(1, arrayList2.get(1) + 1);
            } else if (f < 19.0f) {
                ArrayList<Integer> arrayList3 = this.slotCounts;
                arrayList3.set(2, arrayList3.get(2) + 1);
            } else if (f >= 19.0f) {
                ArrayList<Integer> arrayList4 = this.slotCounts;
                arrayList4.set(3, arrayList4.get(3) + 1);
            }
        }
        // Headers are added only for non-empty buckets and in bucket order, which matches the
        // order the zero entries are removed below.
        if (this.slotCounts.get(0).intValue() != 0) {
            this.headers.add("");
        }
        if (this.slotCounts.get(1).intValue() != 0) {
            this.headers.add(this.context.getString(R.string.morning));
        }
        if (this.slotCounts.get(2).intValue() != 0) {
            this.headers.add(this.context.getString(R.string.noonday));
        }
        if (this.slotCounts.get(3).intValue() != 0) {
            this.headers.add(this.context.getString(R.string.evening));
        }
        // Turn slot counts into row counts, four slots per row
        for (int i = this.slotCounts.size() - 1; i >= 0; i--) {
            if (this.slotCounts.get(i).intValue() != 0) {
                // Rounding up: 10 morning slots give 10 / 4 = 2 with remainder 2, so the count
                // becomes 3 rows.
                int intValue = this.slotCounts.get(i).intValue() / 4;
                if (this.slotCounts.get(i).intValue() % 4 > 0) {
                    intValue++;
                }
                this.slotCounts.set(i, Integer.valueOf(intValue));
            }
        }
        // Dropping empty buckets leaves slotCounts the same length as headers, so section indexes
        // line up between them.
        ListIterator<Integer> it2 = this.slotCounts.listIterator();
        while (it2.hasNext()) {
            if (it2.next().intValue() == 0) {
                it2.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final Object getRowItem(int section, int row) {
        // Adds up the rows of all earlier sections; with sections of 1 and 3 rows, section 2 row 1
        // gives 1 * 4 + 4 = 8.
        int earlierRows = 0;
        for (int earlierSection = 0; earlierSection < section; earlierSection++) {
            earlierRows += this.slotCounts.get(earlierSection).intValue();
        }
        return Integer.valueOf(row * 4) + earlierRows;
    }

    @Override
    public final View getSectionHeaderView(int i, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call; convertView is not reused.
        View view = this.inflater.inflate(this.context.getResources().getLayout(R.layout.list_item_time_choose_header), (ViewGroup) null);
        ((TextView) view.findViewById(R.id.text)).setText(this.headers.get(i));
        return view;
    }

    public final void onReset() {
    }

    public final void onChanged() {
    }

    @Override
    public final boolean hasSectionHeaderView(int i) {
        // The group with the blank day-off header shows no header.
        return i >= this.headers.size() || !this.headers.get(i).isEmpty();
    }

    @Override
    public final int numberOfRows(int i) {
        // Indexes beyond the known sections report zero rows instead of throwing.
        return i >= this.slotCounts.size() ? 0 : this.slotCounts.get(i).intValue();
    }

    @Override
    public final int numberOfSections() {
        return this.slotCounts.size();
    }

    /**
     * Builds one row of up to four time cells. A group's slots are taken as a contiguous run that
     * starts at the first value in the group's range, so the rows match the counts from setSlots
     * only when slots is in ascending order.
     */
    @Override
    public final View getRowView(int section, int row, View convertView, ViewGroup viewGroup) {
        int start;
        ArrayList arrayList;
        TextView textView;
        View linearLayout = this.inflater.inflate(this.context.getResources().getLayout(R.layout.list_item_time), (ViewGroup) null);
        // End of the run; it stays at the list end for evening, and for the other groups the
        // search below cuts it at the first value past the group's range.
        int size = this.slots.size();
        if (this.headers.get(section).equals(this.context.getString(R.string.morning))) {
            // If no morning value is found the start falls back to 0.
            int morningStart = 0;
            while (true) {
                if (morningStart >= this.slots.size()) {
                    morningStart = 0;
                    break;
                } else if (this.slots.get(morningStart).floatValue() >= 0.0f && this.slots.get(morningStart).floatValue() < 13.0f) {
                    break;
                } else {
                    morningStart++;
                }
            }
            for (int slotIndex = morningStart; slotIndex < this.slots.size(); slotIndex++) {
                if (this.slots.get(slotIndex).floatValue() >= 13.0f) {
                    size = slotIndex;
                    break;
                }
            }
            start = morningStart;
        } else if (this.headers.get(section).equals(this.context.getString(R.string.noonday))) {
            int noonStart = 0;
            while (true) {
                if (noonStart >= this.slots.size()) {
                    noonStart = 0;
                    break;
                } else if (this.slots.get(noonStart).floatValue() >= 13.0f && this.slots.get(noonStart).floatValue() < 19.0f) {
                    break;
                } else {
                    noonStart++;
                }
            }
            int slotIndex = noonStart;
            while (true) {
                if (slotIndex >= this.slots.size()) {
                    break;
                } else if (this.slots.get(slotIndex).floatValue() >= 19.0f) {
                    size = slotIndex;
                    break;
                } else {
                    slotIndex++;
                }
            }
            start = noonStart;
        } else if (this.headers.get(section).equals(this.context.getString(R.string.evening))) {
            start = 0;
            while (true) {
                if (start >= this.slots.size()) {
                    start = 0;
                    break;
                } else if (this.slots.get(start).floatValue() >= 19.0f) {
                    break;
                } else {
                    start++;
                }
            }
        } else {
            // Day-off row: a single cell whose tag is -1, so a click reports -1 through the same
            // onClick path as a real time.
            TextView textView2 = (TextView) linearLayout.findViewById(R.id.time1);
            textView2.setText(R.string.day_off);
            textView2.setTag(Float.valueOf(-1.0f));
            textView2.setOnClickListener(this);
            linearLayout.findViewById(R.id.time2).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.time3).setVisibility(View.INVISIBLE);
            linearLayout.findViewById(R.id.time4).setVisibility(View.INVISIBLE);
            // In FixedTime mode even the day-off cell is hidden, so the row shows nothing
            // clickable.
            if (this.mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                textView2.setVisibility(View.GONE);
                linearLayout.findViewById(R.id.time3).setVisibility(View.GONE);
                linearLayout.findViewById(R.id.time4).setVisibility(View.GONE);
            }
            // When visible is false only this day-off row collapses.
            linearLayout.setVisibility(!this.visible ? View.GONE : View.VISIBLE);
            return linearLayout;
        }
        // Each row shows four consecutive slots: row 2 with a start of 5 covers indices 13 to 16,
        // cut short at size.
        int rowStart = (row * 4) + start;
        ArrayList arrayList2 = new ArrayList();
        // Collects at most four values and stops at the group's end, so the last row may hold
        // fewer.
        for (int slotIndex = rowStart; slotIndex < size && slotIndex < rowStart + 4; slotIndex++) {
            arrayList2.add(this.slots.get(slotIndex));
        }
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.time1);
        // Cells without a value are made INVISIBLE rather than GONE, so they still keep their
        // width in the row.
        if (arrayList2.size() > 0) {
            arrayList = arrayList2;
            float floatValue = ((Float) arrayList.get(0)).floatValue();
            // The view is inflated fresh, so a cell is shown checked only when its time is in
            // selectedTimes, the cell is a CheckedTextView and the mode is FixedTime.
            if (this.selectedTimes.contains(Float.valueOf(floatValue)) && (textView3 instanceof CheckedTextView) && this.mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                ((CheckedTextView) textView3).setChecked(true);
            }
            textView3.setText(AppUtils.formatTime(floatValue));
            textView3.setTag(Float.valueOf(floatValue));
            textView3.setOnClickListener(this);
        } else {
            arrayList = arrayList2;
            textView3.setVisibility(View.INVISIBLE);
        }
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.time2);
        if (arrayList.size() > 1) {
            textView = textView4;
            float floatValue2 = ((Float) arrayList.get(1)).floatValue();
            if (this.selectedTimes.contains(Float.valueOf(floatValue2)) && (textView instanceof CheckedTextView) && this.mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                ((CheckedTextView) textView).setChecked(true);
            }
            textView.setText(AppUtils.formatTime(floatValue2));
            textView.setTag(Float.valueOf(floatValue2));
            textView.setOnClickListener(this);
        } else {
            textView = textView4;
            textView.setVisibility(View.INVISIBLE);
        }
        TextView textView5 = (TextView) linearLayout.findViewById(R.id.time3);
        if (arrayList.size() > 2) {
            float floatValue3 = ((Float) arrayList.get(2)).floatValue();
            if (this.selectedTimes.contains(Float.valueOf(floatValue3)) && (textView5 instanceof CheckedTextView) && this.mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                ((CheckedTextView) textView5).setChecked(true);
            }
            textView5.setText(AppUtils.formatTime(floatValue3));
            textView5.setTag(Float.valueOf(floatValue3));
            textView5.setOnClickListener(this);
        } else {
            textView5.setVisibility(View.INVISIBLE);
        }
        TextView textView6 = (TextView) linearLayout.findViewById(R.id.time4);
        if (arrayList.size() > 3) {
            float floatValue4 = ((Float) arrayList.get(3)).floatValue();
            if (this.selectedTimes.contains(Float.valueOf(floatValue4)) && (textView6 instanceof CheckedTextView) && this.mode == TimeChooseActivity.TimeChooseType.FixedTime) {
                ((CheckedTextView) textView6).setChecked(true);
            }
            textView6.setText(AppUtils.formatTime(floatValue4));
            textView6.setTag(Float.valueOf(floatValue4));
            textView6.setOnClickListener(this);
        } else {
            textView6.setVisibility(View.INVISIBLE);
        }
        return linearLayout;
    }

    @Override
    public void onClick(View view) {
        // Every clickable cell carries its time as a Float tag, set in getRowView.
        float floatValue = ((Float) view.getTag()).floatValue();
        // Outside FixedTime mode the click is passed on and listener must be set; in FixedTime
        // mode the clicked view must be a CheckedTextView for the casts below.
        if (this.mode != TimeChooseActivity.TimeChooseType.FixedTime) {
            this.listener.onTimeSelected(floatValue);
        } else if (this.selectedTimes.contains(Float.valueOf(floatValue))) {
            ((CheckedTextView) view).setChecked(false);
            this.selectedTimes.remove(Float.valueOf(floatValue));
        } else {
            ((CheckedTextView) view).setChecked(true);
            this.selectedTimes.add(Float.valueOf(floatValue));
        }
    }
}
