/*
 * Base for ConstraintLayout helpers that push their own visibility and elevation onto the views
 * they reference. init sets the two apply flags when the matching layout attributes are present.
 * On attach, each referenced id is looked up in the parent ConstraintLayout, and the helper's
 * visibility is copied to it and its positive elevation added to its translationZ. Later
 * setVisibility and setElevation calls call applyLayoutFeatures after the super call.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import widgets.LayoutWidget;
import widgets.SimpleImageLoadingListener;

public abstract class ConstraintElevationHelper extends ConstraintHelper {

    /**
     * Set only by init from layout attributes; read when the helper is attached.
     */
    public boolean applyVisibility;
    public boolean applyElevation;

    public void onUpdate(LayoutWidget root, int widthSpec, int heightSpec) {
    }

    public ConstraintElevationHelper(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = this.getParent();
            // A helper whose parent is not a ConstraintLayout changes nothing.
            if (parent != null && parent instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) parent;
                int visibility = this.getVisibility();
                float elevation = this.getElevation();

                // Only the first mCount entries of mIds are read, and ids that resolve to no view
                // are skipped.
                for (int index = 0; index < this.mCount; ++index) {
                    int viewId = this.mIds[index];
                    View view = layout.getViewById(viewId);
                    if (view != null) {
                        if (this.applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        if (this.applyElevation) {
                            if (elevation > 0.0F) {
                                // Adds to the view's current translationZ rather than replacing
                                // it, so an offset the view already has is kept.
                                view.setTranslationZ(view.getTranslationZ() + elevation);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        int idx;
        if (attrs != null) {
            Context context = this.getContext();
            // Only indexes 6 and 13 of LAYOUT_ATTRS are acted on, and the mere presence of either
            // sets its flag, whatever the attribute's value.
            TypedArray array = context.obtainStyledAttributes(attrs, SimpleImageLoadingListener.LAYOUT_ATTRS);
            int indexCount = array.getIndexCount();

            for (int i = 0; i < indexCount; ++i) {
                idx = array.getIndex(i);
                if (idx == 6) {
                    this.applyVisibility = true;
                } else if (idx == 13) {
                    this.applyElevation = true;
                }
            }
            // The TypedArray must not be read after recycle, so every index is read before this
            // point.
            array.recycle();
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        this.applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.applyLayoutFeatures();
    }
}
