/*
 * Adds closing to the slide-up panel: once the view exists, it sets the panel's top padding to 100
 * and makes an optional close view call dismiss().
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import ru.dalvetix.R;

public abstract class BaseCloseableFragment extends BaseSlideUpDialogFragment {
    public static final int CLOSEABLE_STATE;

    static {
        CLOSEABLE_STATE = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        slideUpLayout.setTopContentPadding(100);
        final View button = getView().findViewById(R.id.close);
        if (button != null) {
            button.setOnClickListener(v -> dismiss());
        }
    }
}
