/*
 * A clickable text span that, when tapped, opens a URL through AppUtils.openUrl, using the
 * activity of the fragment it was built with.
 */
package registration3;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util2.AppUtils;

final class HelpLinkSpan extends ClickableSpan {

	private final Fragment fragment;

	public HelpLinkSpan(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View widget) {
		AppUtils.openUrl(fragment.getActivity(), "");
	}

}
