package ru.eldenex.screens.reports.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import listeners.TitleClickListener;

import ru.eldenex.screens.profile.view.TextViewDrawableClickable;

import ru.dalvetix.R;

/**
 * Header label whose drawable click opens a title and subtitle, read from XML attributes or, for
 * the title, from the view's own text.
 */
public class ReportHeaderTextView extends TextViewDrawableClickable
{
    public String title;
    public String subtitle;

    public ReportHeaderTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (attrs != null) {
            // Values are read by index, so index 0 must be the title and index 1 the subtitle in
            // R.styleable.ReportHeaderTextView.
            TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs,
                    R.styleable.ReportHeaderTextView, 0, 0);

            try {
                this.title = arr.getString(0);
                this.subtitle = arr.getString(1);

                // Fall back to the displayed text when no title attribute is set
                if (this.title == null) {
                    this.title = getText().toString();
                }

                // After the fallback only a missing subtitle keeps the drawable click listener
                // from being installed.
                if (this.title != null && this.subtitle != null) {
                    this.setDrawableClickListener(new TitleClickListener(this));
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                arr.recycle();
            }
        }
    }
}
