/*
 * Check-capable text view that applies one font loaded from the app assets. The Typeface sits in a
 * static field, so it is read once and shared by every instance of this class, and layout previews
 * skip the load.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatCheckedTextView;


public class FontedCheckedTextView extends AppCompatCheckedTextView {

	public FontedCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			if (typeface == null) {
				typeface = Typeface.createFromAsset(getContext().getAssets(),
						"ProximaNova-Reg.ttf");
			}
			setTypeface(typeface);
		}
	}

	public static Typeface typeface;
}
