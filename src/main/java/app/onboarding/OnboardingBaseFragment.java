/*
 * Base for the onboarding page fragments. Each subclass supplies a layout id through
 * getLayoutId(). The base inflates that layout and walks the inflated tree once, setting a
 * typeface on every TextView below the root.
 */
package app.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fonts.AppTypefaces;

import ru.dalvetix.R;

public abstract class OnboardingBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // Precondition: the layout root must be a ViewGroup, or this cast fails. The root itself
        // is never restyled, only its descendants.
        applyFonts((ViewGroup) v);
        return v;
    }

    public final void applyFonts(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View vv = v.getChildAt(i);
            if (vv instanceof ViewGroup) {
                applyFonts((ViewGroup) vv);
            } else if (vv instanceof TextView) {
                TextView tv = (TextView) vv;
                // Every TextView gets the regular face by default. Only master_name gets the bold
                // face, while master_review is listed but keeps the same regular face.
                Typeface face = AppTypefaces.regular;
                switch (vv.getId()) {
                    case R.id.master_name: face = AppTypefaces.gilroyBold; break;
                    case R.id.master_review: face = AppTypefaces.regular; break;
                }
                tv.setTypeface(face);
            }
        }
    }

    /**
     * Each page returns its own layout here, and onCreateView reads it once per view creation.
     */
    public abstract int getLayoutId();
}
