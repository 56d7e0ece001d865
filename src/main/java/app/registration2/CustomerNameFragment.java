/*
 * Customer name screen: it inflates the layout, keeps the name field in a public field and, on
 * pause, hides the soft keyboard from that field's window.
 */
package app.registration2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.analytics.Analytics;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.view.FontedEditTextView;
import ru.dalvetix.view.TransparentButton;

public class CustomerNameFragment extends Fragment {
    public FontedEditTextView nameField;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_customer_name, container, false
        );

        nameField = root.findViewById(R.id.customer_name);

        TransparentButton btnReg = root.findViewById(R.id.btn_reg_continue);
        // Passing null leaves the continue button with no click action from this fragment.
        btnReg.setOnClickListener(null);

        // These checks throw NullPointerException during view creation if the app or analytics
        // singleton is not yet set.
        Objects.requireNonNull(SalonApp.instance);
        Objects.requireNonNull(Analytics.instance);

        return root;
    }

    @Override
    public final void onPause() {
        // Needs an attached fragment for getActivity() and a nameField set in onCreateView; the
        // keyboard is hidden before super.onPause().
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        super.onPause();
    }
}
