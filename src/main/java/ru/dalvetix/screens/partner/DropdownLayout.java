/*
 * A FrameLayout that inflates a fixed container (header and divider) as its single direct child
 * and routes every child added later into that container, hidden. Children declared in XML
 * therefore end up inside the container rather than beside it. Header clicks go to a ClickRouter,
 * which is kept public for outside callers. setHeight lets a property animation resize the whole
 * view.
 */
package ru.dalvetix.screens.partner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.handlers.ClickRouter;


import ru.dalvetix.R;

public class DropdownLayout extends FrameLayout {

    public DropdownListener listener;
    public PreExpandListener preExpandListener;
    public LinearLayout content;
    public TextView header;
    public View divider;
    /**
     * Public so other code, such as PromocodeResultHandler, can fire the header click directly.
     */
    public ClickRouter headerClickListener;

    public DropdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false so the inflated view is returned rather than attached, letting it
        // be added through super.addView.
        View layout = inflater.inflate(R.layout.view_dropdown_layout, this, false);
        super.addView(layout); // не вызываем наш addView(), чтобы layout = getChildAt(0) в addView()

        // The cast requires the inflated layout's root to be a LinearLayout; header and divider
        // are looked up inside it.
        content = (LinearLayout) getChildAt(0);
        header = content.findViewById(R.id.header);
        divider = content.findViewById(R.id.divider);

        if (attrs != null) {
            // Index 0 is the first attribute in R.styleable.DropdownLayout, read as the header text.
            // The array must be recycled after reading.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DropdownLayout);
            CharSequence headerText = array.getText(0);
            if (headerText != null) header.setText(headerText);
            array.recycle();
        }

        headerClickListener = new ClickRouter(this, 18);
        header.setOnClickListener(headerClickListener);
    }

    // Used by property animation through reflection
    @Keep
    public void setHeight(int height) {
        // Needs existing layout params, which a view inflated from XML or added to a parent has.
        getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * Code-added children go into the container and are hidden, except in the layout editor
     * preview.
     */
    @Override
    public final void addView(View child) {
        content.addView(child);
        if (!isInEditMode()) child.setVisibility(GONE);
    }

    /**
     * XML children arrive through this overload. Their own params are replaced by the params
     * object of the container's first child, and the same instance is shared.
     */
    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams mainLayoutParams = content.getChildAt(0).getLayoutParams();
        child.setLayoutParams(mainLayoutParams);

        content.addView(child);
        if (!isInEditMode()) child.setVisibility(GONE);
    }

    public void setPreExpandListener(PreExpandListener listener) {
        this.preExpandListener = listener;
    }

    public void setListener(DropdownListener listener) {
        this.listener = listener;
    }

    public interface PreExpandListener {
    }

    public interface DropdownListener {
    }
}
