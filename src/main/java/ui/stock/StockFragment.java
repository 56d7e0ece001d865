/*
 * Stock screen that keeps two child fragments, remains and movements, in one container and
 * switches between them by showing and hiding rather than replacing. onCreateView inflates the
 * layout and, when an action bar exists, turns on its custom view. If DateRangeStore's isNotGerman
 * check passes, it also places a green, tappable pro-version label there. onViewCreated creates
 * both children on first creation or finds the restored ones, then wires the toggle and shows the
 * selected child. Activity results go to both children, and onDetach turns the custom action bar
 * display back off.
 */
package ui.stock;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.calendarsync.MultiActionListener;
import app.analytics.Analytics;
import app.core.DateRangeStore;
import app.screens.BaseFragment;
import app.stock.movements2.StockMovementsFragment;
import app.util2.AppUtils;

import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.view.FontedTextView;
import ru.dalvetix.view.ToggleSelectionView;

import stock2.StockRemainsFragment;
import androidx.fragment.app.FragmentTransaction;

public class StockFragment extends BaseFragment {

    /**
     * Set only in onViewCreated; onActivityResult and showSelectedFragment assume both children
     * have been assigned by then.
     */
    public StockMovementsFragment movementFragment;
    public StockRemainsFragment remainsFragment;
    public ToggleSelectionView toggleView;

    public static final int DEFAULT_STATE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stock, container, false);
        FrameLayout fragmentContainer = root.findViewById(R.id.fragment_container);
        toggleView = root.findViewById(R.id.toggle);

            ActionBar actionBar = getActivity().getActionBar();
            if (actionBar != null) {
                actionBar.show();
                if(DateRangeStore.instance.isNotGerman()) {
                    FontedTextView textView = new FontedTextView(getActivity());

                    SpannableString ss = new SpannableString(getString(R.string.profile_pro_version));
                    // The span covers the whole text, so a tap anywhere on the label opens the
                    // pro-version screen.
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Objects.requireNonNull(Analytics.instance);
                            AppUtils.showProVersion(getActivity());
                        }
                    }, 0, ss.length(), 0);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, ss.length(), 0);
                    textView.setText(ss);
                    // Without LinkMovementMethod the ClickableSpan would not receive taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT));
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTextColor(getResources().getColor(R.color.main_green));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    actionBar.setCustomView(textView);
                }
                // Custom display is enabled whenever the action bar exists, including when no
                // label was set in this call.
                actionBar.setDisplayShowCustomEnabled(true);
            }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An empty child manager means first creation. After recreation the manager restores the
        // children itself, and adding new ones would stack duplicates in the container.
        if(getChildFragmentManager().getFragments().isEmpty()){
            remainsFragment = new StockRemainsFragment();
            movementFragment = new StockMovementsFragment();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // add both children; the movements list starts hidden
            transaction.add(R.id.fragment_child_container, remainsFragment, "StockRemainsFragment");
            transaction.add(R.id.fragment_child_container, movementFragment, "StockMovementFragmentNew");
            transaction.hide(movementFragment);
            transaction.commit();
        }else{
            // Restored children are matched by type; a field stays null if its child was not
            // restored.
            for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
                Fragment fragment = getChildFragmentManager().getFragments().get(i);
                if(fragment instanceof  StockRemainsFragment){
                    remainsFragment = (StockRemainsFragment) fragment;
                }
                if(fragment instanceof StockMovementsFragment){
                    movementFragment = (StockMovementsFragment) fragment;
                }
            }
        }
        // The listener is attached only after both children are known, and the current selection
        // is applied at once so a restored toggle shows the matching child.
        toggleView.setListener(new MultiActionListener(this, 2));
        showSelectedFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both children whatever the request code, so each must ignore codes
        // it did not start.
        movementFragment.onActivityResult(requestCode, resultCode, data);
        remainsFragment.onActivityResult(requestCode, resultCode, data);
    }

    public final void showSelectedFragment() {
        // Does nothing once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }

        final FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            // Selection 1 shows movements; 0 and any other value show remains. commit is
            // asynchronous, so reloadPager runs before the show transaction executes.
            switch (toggleView.getSelected()) {
                default:
                case 0:
                    FragmentTransaction remains = fm.beginTransaction();
                    remains.show(remainsFragment);
                    remains.hide(movementFragment);
                    remains.commit();

                    break;

                case 1:
                    FragmentTransaction movements = fm.beginTransaction();
                    movements.hide(remainsFragment);
                    movements.show(movementFragment);
                    movements.commit();
                    movementFragment.reloadPager();
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        // Undoes the custom display enabled in onCreateView, leaving the custom view set, and does
        // so before super.onDetach while the activity is still reachable.
        ActionBar actionBar = getActivity().getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }

        super.onDetach();
    }
}
