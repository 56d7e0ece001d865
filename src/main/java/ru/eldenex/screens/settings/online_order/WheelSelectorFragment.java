/*
 * Slide-up dialog that shows a wheel picker over a list of strings. newInstance packs the items,
 * request id, start index and title resource into the arguments and shows the dialog.
 * onViewCreated reads them back, builds a data source that sizes each row from the picker's
 * height, and posts the wheel setup. The save, close and top views get click handlers built with
 * this fragment, and save also gets the picker and the items list.
 */
package ru.eldenex.screens.settings.online_order;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.view.WheelPicker;

import app.dashboard.listeners.DashboardClickListener;
import app.sessioncard.ActionClickListener;
import app.ui.base.BaseSlideUpDialogFragment;
import clicks.ClickDispatcher;
import wheel.WheelSetupRunnable;
import androidx.fragment.app.FragmentManager;

public class WheelSelectorFragment extends BaseSlideUpDialogFragment {
    private static final String EXTRA_INITIAL_INDEX = "WheelSelectorFragment.EXTRA_INITIAL_INDEX";
    private static final String EXTRA_ITEMS = "WheelSelectorFragment.EXTRA_ITEMS";
    private static final String EXTRA_REQUEST_ID = "WheelSelectorFragment.EXTRA_REQUEST_ID";
    private static final String EXTRA_TITLE_RESOURCE = "WheelSelectorFragment.EXTRA_TITLE_RESOURCE";
    /**
     * Fallback title resource id, used when the arguments carry none.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Everything the dialog needs travels in the arguments bundle, which the fragment framework
     * keeps when it recreates the fragment.
     */
    public static void newInstance(int requestId, @StringRes int titleRes, int initialIndex, ArrayList<String> items, FragmentManager fragmentManager) {
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_ITEMS, items);
        args.putInt(EXTRA_REQUEST_ID, requestId);
        args.putInt(EXTRA_INITIAL_INDEX, initialIndex);
        args.putInt(EXTRA_TITLE_RESOURCE, titleRes);
        WheelSelectorFragment f = new WheelSelectorFragment();
        f.setArguments(args);
        f.show(R.id.root, fragmentManager);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_db_wheel_selector;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WheelPicker picker = view.findViewById(R.id.picker);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(getArguments().getInt(EXTRA_TITLE_RESOURCE, DEFAULT_VALUE));
        titleView.setTypeface(AppTypefaces.gilroyBold);
        final List<String> items = getArguments().getStringArrayList(EXTRA_ITEMS);
        final int initialPosition = getArguments().getInt(EXTRA_INITIAL_INDEX);
        // Rows can be rebound, so bindView first resets the text, typeface and click listener and
        // hides the location line; a null item leaves the row blank.
        WheelPicker.WheelDataSource<String> dataSource = new WheelPicker.WheelDataSource<String>() {
            @Override
            public void bindView(View view, final @Nullable String item) {
                TextView name = view.findViewById(R.id.name);
                TextView location = view.findViewById(R.id.location);
                location.setVisibility(View.GONE);
                view.setOnClickListener(null);
                name.setText("");
                name.setTypeface(AppTypefaces.regular);
                if (item != null) {
                    int pickerHeight = picker.getHeight();
                    // Text size comes from a five-row split: with a picker 500 px high each row
                    // gets 100 px and the text 100 / 2.5 = 40 px, unless 26 dp converts to fewer
                    // pixels, in which case that caps it. The location text gets half of that
                    // size.
                    int max = pickerHeight / 5;
                    int maxTextSize = AppUtils.dpToPx(26.0f, WheelSelectorFragment.this.getContext());
                    int textSize = (int) Math.min(maxTextSize, ((float) max) / 2.5f);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
                    location.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize / 2));
                    name.setText(item);
                    view.setTag(item);
                }
            }

            @Override
            public int getLayoutRes() {
                return R.layout.item_wheel_place;
            }

            @Override
            public List<String> getItems() {
                return items;
            }
        };
        // Posting defers setup to the picker's message queue, so getHeight in bindView is read
        // after layout rather than before it.
        picker.post(new WheelSetupRunnable(picker, dataSource, initialPosition));
        // Selection changes trigger no action here.
        picker.setOnItemSelectedListener(new EmptySelectionListener());
        // The save handler gets the picker and the same items list instance that the wheel shows.
        view.findViewById(R.id.save).setOnClickListener(new ActionClickListener(this, picker, items, 2));
        view.findViewById(R.id.close).setOnClickListener(new DashboardClickListener(this, 8));
        view.findViewById(R.id.top).setOnClickListener(new ClickDispatcher(this, 10));
        getView().findViewById(R.id.container).setBackground(null);
    }

    /**
     * The activity implements this and reads index as a position in its own hours or days list,
     * chosen by requestId.
     */
    public interface WheelSelectorListener {
        void onValueSelected(int requestId, int index);
    }
}
