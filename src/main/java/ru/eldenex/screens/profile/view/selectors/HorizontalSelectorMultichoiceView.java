/*
 * Shows a horizontal strip of text chips, one per entry in items, where several chips can appear
 * selected at once. Callers fill items and optionally set listener, then call renderItems, which
 * rebuilds every chip from scratch. Each chip carries its item as its tag and shares one click
 * listener. When listener is set, a chip is marked selected if the owner's current service is
 * providing at the item's position in the listener's choices.
 */
package ru.eldenex.screens.profile.view.selectors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import app.dashboard.listeners.DashboardClickListener;

import ru.dalvetix.R;
import ru.dalvetix.model.Service;
import ru.eldenex.screens.profile.screens.services.ServiceChoiceListener;

public class HorizontalSelectorMultichoiceView<T> extends FrameLayout {
    public final static int DEFAULT_STATE = 0;

    public LayoutInflater inflater;
    public ViewGroup container;

    /**
     * Chip order follows this list; changes show only after the next renderItems call.
     */
    public ArrayList<T> items = new ArrayList<>();

    /**
     * The same instance is attached to every chip built in renderItems, and each chip's tag holds
     * its item.
     */
    public final DashboardClickListener clickListener = new DashboardClickListener(this, 1);

    public ChoiceListener<T> listener;

    public interface ChoiceListener<T> {
    }

    public HorizontalSelectorMultichoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Inflated without attaching and then added explicitly; the layout must contain
        // R.id.container, or renderItems fails on a null container.
        View root = inflater.inflate(getLayout(), this, false);
        addView(root);
        container = (ViewGroup) root.findViewById(R.id.container);
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialised.
     */
    public int getLayout() {
        return R.layout.view_horizontal_selection;
    }

    /**
     * Looked up by id on each call, so it returns null if the layout has no R.id.scroll view.
     */
    public HorizontalScrollView getScroll() {
        return ((HorizontalScrollView) findViewById(R.id.scroll));
    }

    public final void renderItems() {
        // Clearing first keeps repeated calls from stacking duplicate chips.
        container.removeAllViews();
        for (T item : items) {
            TextView itemView = (TextView) inflater.inflate(R.layout.view_item_horizontal_selection, container, false);
            itemView.setText(item.toString());
            itemView.setTag(item);
            itemView.setOnClickListener(clickListener);
            if (listener != null) {
                // When a listener is set, it must be a ServiceChoiceListener
                // and items must be Strings, or these casts throw ClassCastException.
                ServiceChoiceListener s=(ServiceChoiceListener)listener;
                // indexOf gives -1 for an item missing from choices, and only positions 0 to 2 are
                // checked, so any other position leaves the chip unselected; with choices [a, b,
                // c], item b gives 1 and checks isProvidingAt(1). A null service throws
                // NullPointerException.
                switch(s.choices.indexOf((String) item)){
                    case 0:
                        Service service0 = s.owner.serviceHolder.getService();
                        Objects.requireNonNull(service0);
                        if(new Service.ProvidingParams(service0).isProvidingAt(0))
                            itemView.setSelected(true);
                        break;
                    case 1:
                        Service service1 = s.owner.serviceHolder.getService();
                        Objects.requireNonNull(service1);
                        if(new Service.ProvidingParams(service1).isProvidingAt(1))
                            itemView.setSelected(true);
                        break;
                    case 2:
                        Service service2 = s.owner.serviceHolder.getService();
                        Objects.requireNonNull(service2);
                        if(new Service.ProvidingParams(service2).isProvidingAt(2))
                            itemView.setSelected(true);
                        break;
                }


            }

            container.addView(itemView);
        }
    }

}
