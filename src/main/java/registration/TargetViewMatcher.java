/*
 * Kotlin function that returns the bold typeface for the one target TextView, matched by identity,
 * and the regular typeface for every other view.
 */
package registration;

import android.widget.TextView;


import fonts.AppTypefaces;
import kotlin.jvm.functions.Function1;

public final class TargetViewMatcher implements Function1 {

	public final TextView targetView;

	public TargetViewMatcher(TextView targetView) {
		this.targetView = targetView;
	}

	@Override
	public Object invoke(Object arg) {
		return arg == this.targetView ? AppTypefaces.gilroyBold : AppTypefaces.regular;
	}
}
