/*
 * Feeds a fixed list of strings to a WheelPicker: getItems hands back the list it was given, and
 * bindView writes one string into a row inflated from list_item_simple_text.
 */
package registration.service.edit;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.view.WheelPicker;

public final class ServiceAvailabilityAdapter implements WheelPicker.WheelDataSource<String> {
    public final List items;

    public ServiceAvailabilityAdapter(List items) {
        this.items = items;
    }

    @Override
    public final List<String> getItems() {
        return this.items;
    }

    @Override
    public final void bindView(View view, String item) {
        String str;
        // The row layout's root view must be a TextView, or this cast fails.
        TextView textView = (TextView) view;
        // Each row is centred at
        // 22sp.
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        // A null entry shows as an empty row.
        if (item == null) {
            str = "";
        } else {
            str = item;
        }
        textView.setText(str);
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.list_item_simple_text;
    }
}
