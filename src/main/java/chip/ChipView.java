/*
 * Builds a small rounded chip from an inflated layout with a left icon, a text label and a right
 * icon. Its setters forward text, images, padding and click listeners to those three children. The
 * constructor fills the three view fields that every setter uses, so the fields are never read
 * before they are set.
 */
package chip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.util2.AppUtils;

import ru.dalvetix.R;

public final class ChipView extends LinearLayoutCompat {
    public ImageView imageLeft;
    public ImageView imageRight;
    public TextView textView;

    public ImageView getImageLeft() {
        return this.imageLeft;
    }

    public ImageView getImageRight() {
        return this.imageRight;
    }

    public TextView getTextView() {
        return this.textView;
    }

    public final void setText(int i) {
        this.textView.setText(i);
    }

    public void setRightDrawable(int i) {
        this.imageRight.setImageResource(i);
    }

    public final void setRightDrawable(Drawable drawable) {
        this.imageRight.setImageDrawable(drawable);
    }

    public void setRightClickListener(View.OnClickListener onClickListener) {
        this.imageRight.setOnClickListener(onClickListener);
    }

    public final void setText(String str) {
        this.textView.setText(str);
    }

    /**
     * The argument is in dp and is converted to pixels, then applied equally on all four sides;
     * passing 8 gives dpToPx(8) pixels of padding around the right icon.
     */
    public final void setRightIconPadding(int i) {
        int paddingPx = AppUtils.dpToPx((float) i, getContext());
        this.imageRight.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    public final void setLeftClickListener(View.OnClickListener onClickListener) {
        this.imageLeft.setOnClickListener(onClickListener);
    }

    public final void setLeftDrawable(int i) {
        this.imageLeft.setImageResource(i);
    }

    public ChipView(Context context) {
        super(context);
        // Inflating with attachToRoot set to true puts the layout's children directly inside this
        // view, which lets the lookups below find them by position.
        LayoutInflater.from(context).inflate(R.layout.view_chip, this, true);
        setGravity(Gravity.CENTER);
        // Sets 4 dp of padding on every side, converted to pixels for the current screen.
        int dpToPx = AppUtils.dpToPx(4.0f, getContext());
        setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        setBackgroundResource(R.drawable.rounded_button_chip);
        // Positions 0, 1 and 2 in the layout must hold an ImageView, a TextView and an ImageView
        // in that order. Any other order throws ClassCastException here.
        this.imageLeft = (ImageView) getChildAt(0);
        this.textView = (TextView) getChildAt(1);
        this.imageRight = (ImageView) getChildAt(2);
    }
}
