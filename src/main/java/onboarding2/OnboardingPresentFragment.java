/*
 * Shows the onboarding page that presents the current master's profile link. Once the view exists,
 * it sets the title and text fonts and puts the link into the page text view. Clicks on that view
 * go through ThrottledClickListener to a ClickDispatcher built with this fragment and 17.
 */
package onboarding2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import app.callbacks.ClickDispatcher;
import app.util2.ThrottledClickListener;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;

/**
 * A simple {@link Fragment} subclass.
 */
public class OnboardingPresentFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_onboarding2_present, container, false);
    }

    /**
     * The view must exist, because the ids are looked up through getView. Each id must name a
     * TextView, or the cast fails.
     */
    public final void applyTypeface(Typeface typeface, @IdRes int... views) {
        for (int v : views) {
            ((TextView) getView().findViewById(v)).setTypeface(typeface);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTypeface(AppTypefaces.gilroyBold, R.id.title);
        applyTypeface(AppTypefaces.regular, R.id.text, R.id.page);
        TextView link = view.findViewById(R.id.page);
        // With no current master, the page view keeps its layout text but still gets the click
        // listener below.
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            link.setText(GlobalData.getInstance().getCurrentMaster().getMoiprofiLinkOrEmpty());
        }
        view.findViewById(R.id.page).setOnClickListener(new ThrottledClickListener(new ClickDispatcher(this,17)));
    }

}
