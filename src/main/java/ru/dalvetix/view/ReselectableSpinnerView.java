/*
 * Spinner that clears the platform's remembered previous position before every setSelection.
 * Choosing the position that is already selected is then reported again instead of being ignored.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class ReselectableSpinnerView extends Spinner {

    public ReselectableSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Lets the spinner report a selection again even if the same position is chosen
    public final void resetOldSelectedPosition() {
        Field field = null;
        try {
            // Walks three superclasses up from the runtime class, so a subclass of this view would
            // reach a different class. Any failure in the lookup or write is swallowed, and the
            // selection then behaves as in a plain Spinner.
            field = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mOldSelectedPosition");
            field.setAccessible(true);
            field.setInt(this, -1);
        } catch (Exception e) {

        }

    }

    @Override
    public void setSelection(int position) {
        resetOldSelectedPosition();
        super.setSelection(position);
    }


    @Override
    public final void setSelection(int position, boolean aniamte) {
        resetOldSelectedPosition();
        super.setSelection(position, aniamte);
    }

}
