/*
 * An image view that scales its drawable uniformly to cover the whole view, anchored at the
 * top-left, so any overflow is cropped at the right or the bottom. The scale is computed on the
 * first layout with a nonzero width and then cached.
 */
package ru.dalvetix.screens.registration.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class TopImageView extends AppCompatImageView {
    public Float scaleFactor;

    public TopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    // Scales the drawable to cover the view, anchored at the top-left corner
    public final void updateMatrix() {
        if (getDrawable() == null) {
            return;
        }
        Matrix imageMatrix = getImageMatrix();
        // Computed once only, so later size or drawable changes keep the first scale. For a
        // 1080x600 view and a 540x400 drawable, scaleW 2.0 beats scaleH 1.5, giving a 1080x800
        // image cropped at the bottom.
        if (this.scaleFactor == null && getWidth() > 0) {
            float scaleW = (float) getWidth() / getDrawable().getIntrinsicWidth();
            float scaleH = (float) getHeight() / getDrawable().getIntrinsicHeight();
            this.scaleFactor = scaleW > scaleH ? Float.valueOf(scaleW) : Float.valueOf(scaleH);
        }
        if (this.scaleFactor != null) {
            imageMatrix.setScale(this.scaleFactor.floatValue(), this.scaleFactor.floatValue(), 0.0f, 0.0f);
            setImageMatrix(imageMatrix);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    @Override
    public final boolean setFrame(int left, int top, int right, int bottom) {
        // Runs before the new frame is applied, so on the first frame the width may still be 0. In
        // that case the call does nothing and onLayout computes the scale.
        updateMatrix();
        return super.setFrame(left, top, right, bottom);
    }
}
