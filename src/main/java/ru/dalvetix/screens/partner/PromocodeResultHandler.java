/*
 * Retrofit callback for a promo code string. On success it toggles the promo code dropdown by
 * firing its header click router, then writes the trimmed code into the activity's promo code text
 * view. On failure it does nothing, so the dropdown and the text stay as they were.
 */
package ru.dalvetix.screens.partner;

import android.widget.TextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;

public final class PromocodeResultHandler implements Callback<String> {

    /**
     * Used only to look up the promo code text view.
     */
    private final PartnerDetailsActivity activity;
    private final DropdownLayout promocodeLayout;

    public PromocodeResultHandler(PartnerDetailsActivity activity, DropdownLayout promocodeLayout) {
        this.activity = activity;
        this.promocodeLayout = promocodeLayout;
    }

    /** For the dropdown whose pre-expand check asked the server for the code. */
    public PromocodeResultHandler(PartnerDetailsActivity.PreExpandHandler handler) {
        // Copies the activity and dropdown that the pre-expand handler holds.
        this(handler.activity, handler.layout);
    }

    @Override
    public void success(String promocode, Response response) {
        // Toggles the dropdown as if its header was clicked
        promocodeLayout.headerClickListener.onClick(promocodeLayout.header);
        // trim drops surrounding whitespace. For example, " AB12\n" is shown as "AB12".
        TextView promocodeTextView = activity.findViewById(R.id.partner_promocode);
        promocodeTextView.setText(promocode.trim());
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
