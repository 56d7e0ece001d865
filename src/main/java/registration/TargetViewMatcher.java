package registration;

import android.widget.TextView;

import b5.l_2;

import fonts.AppTypefaces;

/**
 * Gives the emphasized typeface to the one target view and the regular typeface to all others.
 * Views are matched by identity.
 */
public final class TargetViewMatcher implements l_2 {

	public final TextView targetView;

	public TargetViewMatcher(TextView targetView) {
		this.targetView = targetView;
	}

	@Override
	public Object invoke(Object arg) {
		return arg == this.targetView ? AppTypefaces.gilroyBold : AppTypefaces.regular;
	}
}
