/*
 * A segmented control built from a text-array attribute: one equally weighted button per label,
 * styled as a left, middle or right segment. selectedIndex tracks the chosen segment. A tap marks
 * only the tapped button and reports its index to the listener, while setSelected changes the
 * marks without notifying. Without attributes or labels, no buttons are created.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;


import app.util2.AppUtils;

import ru.dalvetix.R;

public class ToggleSelectionView extends LinearLayout {
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selected);
    }
    
    public OnSelectionChangedListener listener;
    
    /**
     * Labels from the styleable's first entry; the field stays null when the attribute is absent.
     */
    public CharSequence [] labels;
    
    public int selectedIndex = 0;
    
    public int getSelected() {
        return selectedIndex;
    }
    
    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }
    
    /**
     * Does not notify the listener; an index outside the children leaves no button marked.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setSelected(i == selectedIndex);
        }
    }
    
    /**
     * Fires the listener even when the tapped button was already selected.
     */
    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ToggleSelectionView.this.getChildCount(); i++) {
                View child = ToggleSelectionView.this.getChildAt(i);
                child.setSelected(v == child);
                if (v == child) {
                    selectedIndex = i;
                    if (listener != null) {
                        listener.onSelectionChanged(i);
                    }
                }
            }
        }
    };

    public ToggleSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes, the constructor returns before building anything and leaves no
        // buttons.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.ToggleSelectionView, 0, 0);
            try {
                CharSequence[] temp = typedArray.getTextArray(0);
                if (temp != null) {
                    labels = temp;
                }
            } finally {
                typedArray.recycle();
            }
        } else {
            return;
        }

        this.removeAllViews();
        if (labels == null || labels.length <= 0) return;
        
        // 4 dp of padding on every side, converted to pixels.
        int p = AppUtils.dpToPx(4, getContext());
        int i = 0;
        // One LayoutParams with width 0 and weight 1 is shared by all buttons, so they split the
        // width equally.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        for (CharSequence title : labels) {
            TransparentButton button = new TransparentButton(getContext());
            button.setText(title);
            button.setLayoutParams(lp);
            this.addView(button);
            // A single label gets the centre drawable; otherwise the first and last buttons get
            // the left and right drawables and the rest the centre one.
            if (labels.length == 1) {
                button.setBackgroundResource(R.drawable.btn_segment_center); 
            } else if (i == 0) {
                button.setBackgroundResource(R.drawable.btn_segment_left);
            } else if (i == labels.length - 1) {
                button.setBackgroundResource(R.drawable.btn_segment_right);
            } else {
                button.setBackgroundResource(R.drawable.btn_segment_center);
            }
            
            button.setTextColor(getResources().getColorStateList(R.color.btn_toggle_text_color));
            button.setTextSize(12);
            button.setPadding(p, p, p, p);
            button.setOnClickListener(itemClickListener);
            button.setSelected(selectedIndex == i);
            i++;
        }

        getChildAt(selectedIndex).setSelected(true);
    }
}
