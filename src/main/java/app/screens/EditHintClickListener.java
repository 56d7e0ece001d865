/*
 * Click handler that shows a fixed hint string through the activity of the observer's
 * eventFragment.
 */
package app.screens;

import android.view.View;

import app.util2.AppUtils;

import ru.dalvetix.R;

public final class EditHintClickListener implements View.OnClickListener {

    /**
     * Its eventFragment must be attached when a click arrives, since both the activity and the
     * string come from it.
     */
    public final GoogleEventObserver fragment;

    @Override
    public void onClick(View view) {
        AppUtils.showMessage(fragment.eventFragment.getActivity(), fragment.eventFragment.getString(R.string.edit_only_from_google_calendar));
    }

    public EditHintClickListener(final GoogleEventObserver fragment) {
        this.fragment = fragment;
    }
}
