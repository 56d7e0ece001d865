/*
 * Lets the current master toggle individual quarter-hour slots inside one weekday's working hours.
 * The hours come from the WeekDay that workSlots returns for that weekday. Each quarter index from
 * its start up to its end becomes a cell in the morning, day or evening row, shown selected when
 * its hour value is already in the master's public slot list for the day. Tapping a cell adds or
 * removes that value in the same list in place.
 */
package app.schedule.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.handlers.ClickRouter;
import app.ui.base.BaseSlideUpDialogFragment;
import app.util2.AppUtils;

import chat.SalonClickListener;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;

public class SlotsScheduleDialog extends BaseSlideUpDialogFragment {

    public LinearLayout morningContainer;
    public LinearLayout dayContainer;
    public LinearLayout eveningContainer;
    public static final int defaultSlotsValue = 0;

    public int weekDayIndex;

    /**
     * The list holds hour values as floats: a cell tagged 37 stands for 37 × 0.25 = 9.25. Removal
     * passes an autoboxed Float, so the call is remove(Object) and drops the first equal value,
     * not an index.
     */
    private class SlotClickListener implements View.OnClickListener {
        private final List slots;

        public SlotClickListener(List slots) {
            this.slots = slots;
        }

        @Override
        public void onClick(View view) {
            if (!view.isSelected()) {
                slots.add(((Integer) view.getTag()) * 0.25f);
            } else {
                slots.remove(((Integer) view.getTag()) * 0.25f);
            }

            // The selection flips only after the list is updated, so the check above sees the
            // state from before the tap.
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The weekday index comes from the arguments under this key.
        weekDayIndex = getArguments().getInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX");

        morningContainer = (LinearLayout) getView().findViewById(R.id.reg_slots_morning);
        dayContainer = (LinearLayout) getView().findViewById(R.id.reg_slots_day);
        eveningContainer = (LinearLayout) getView().findViewById(R.id.reg_slots_evening);

        View closeView = getView().findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(new SalonClickListener(this, 20));
        }

        getView().findViewById(R.id.save).setOnClickListener(new ClickRouter(this, 26));

        WeekDay day = GlobalData.getInstance().getCurrentMaster().workSlots.getFirstForDay(weekDayIndex);

        // This is the model's own list, so cell taps change it directly.
        List<Float> list = GlobalData.getInstance().getCurrentMaster().public_work_slots.getDaySlots(weekDayIndex);

        SlotClickListener clickListener = new SlotClickListener(list);

        // Indices are quarter hours: 52 is 13.0 and 76 is 19.0 hours. For start 40 and end 90, the
        // morning row gets 40–51, the day row 52–75 and the evening row 76–89, and a row whose
        // range is empty gets no cells.
        for (int i = day.start; i < Math.min(52, day.end); i++) {
            // All three rows inflate against morningContainer only for layout parameters, since
            // the view is not attached there.
            TextView slotView = (TextView) LayoutInflater.from(getView().getContext()).inflate(R.layout.item_reg_slot, morningContainer, false);
            slotView.setText(AppUtils.formatTime(i * 0.25f));
            slotView.setSelected(list.contains(i * 0.25f));
            // The listener turns this index tag back into the hour value.
            slotView.setTag(i);
            slotView.setOnClickListener(clickListener);
            morningContainer.addView(slotView);
        }

        for (int i = Math.max(52, day.start); i < Math.min(76, day.end); i++) {
            TextView slotView = (TextView) LayoutInflater.from(getView().getContext()).inflate(R.layout.item_reg_slot, morningContainer, false);
            slotView.setText(AppUtils.formatTime(i * 0.25f));
            slotView.setSelected(list.contains(i * 0.25f));
            slotView.setTag(i);
            slotView.setOnClickListener(clickListener);
            dayContainer.addView(slotView);

        }

        for (int i = Math.max(76,  day.start); i < day.end; i++) {
            TextView slotView = (TextView) LayoutInflater.from(getView().getContext()).inflate(R.layout.item_reg_slot, morningContainer, false);
            slotView.setText(AppUtils.formatTime(i * 0.25f));
            slotView.setSelected(list.contains(i * 0.25f));
            slotView.setTag(i);
            slotView.setOnClickListener(clickListener);
            eveningContainer.addView(slotView);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reg_schedule_slots;
    }

}
