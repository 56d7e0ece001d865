package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Views of a dashboard card. Two layouts share this binding, each with its own constructor:
 * the tariff plate (view_db_tariff_plate inside TariffView) and a session row of a client's
 * history (item_db_contact_event). The fields name the card's roles: titleView, subtitleView
 * and amountView are its three texts, iconView its picture or state badge, layoutView the
 * coloured plate and cardView the card or its option icon.
 */
public final class DashboardCardBinding {
    public final View rootView;
    public final View layoutView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView amountView;
    public final View iconView;
    public final View cardView;

    /**
     * The tariff plate: the due date is the title, the description the subtitle, the tariff name
     * the amount line, the tariff picture the icon and the option icon the card view.
     */
    public DashboardCardBinding(FrameLayout rootView, RelativeLayout background, TextView dueTo, ImageView image,
            ImageView option, TextView tariffDesc, TextView tariffName) {
        this.rootView = rootView;
        this.layoutView = background;
        this.titleView = dueTo;
        this.iconView = image;
        this.cardView = option;
        this.subtitleView = tariffDesc;
        this.amountView = tariffName;
    }

    /**
     * A session row: the price is the title, the time the subtitle, the services the amount line
     * and the state badge the icon.
     */
    public DashboardCardBinding(FrameLayout rootView, TextView price, TextView time, CardView card,
            RelativeLayout profile, TextView services, TextView status) {
        this.rootView = rootView;
        this.titleView = price;
        this.subtitleView = time;
        this.cardView = card;
        this.layoutView = profile;
        this.amountView = services;
        this.iconView = status;
    }

    public View getRoot() {
        return rootView;
    }
}
