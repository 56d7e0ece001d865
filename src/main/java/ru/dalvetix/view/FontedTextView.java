/*
 * Text view that applies a shared asset font from both constructors. The font is cached in one
 * static field, filled on first use by either applyFont or the static getTypeface. getTypeface
 * lets other code reuse that same instance without creating a view.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontedTextView extends TextView {
	
	public FontedTextView(Context context) {
		super(context);
		
		applyFont();
	}

	public FontedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		applyFont();
	}
	
	//load, hold and retrieve typeface singleton instance
	public static Typeface getTypeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(),"ProximaNova-Reg.ttf");
		}
		return typeface;
	}
	
	//loads the shared typeface and applies it to this view
	public final void applyFont() {
		if (!this.isInEditMode()) {
			if (typeface == null) {
				typeface = Typeface.createFromAsset(getContext().getAssets(), "ProximaNova-Reg.ttf");
			}
			setTypeface(typeface);
		}
	}

	public static Typeface typeface;
}
