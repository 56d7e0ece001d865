/*
 * Fragment that shows a slot hint layout with a skip button; pressing skip removes the fragment
 * from the activity. The root view gets a no-op click listener so it is clickable and consumes
 * taps inside its bounds.
 */
package app.solrono;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.screens.BaseFragment;
import ru.dalvetix.R;
import androidx.fragment.app.FragmentTransaction;

public class SolroNoDialogFragment extends BaseFragment {
    public View skipButton;

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_ordering_slot_hint, container, false);
        View findViewById = rootView.findViewById(R.id.skip);
        this.skipButton = findViewById;
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The fragment must still be attached, since getActivity returns null otherwise.
                FragmentManager fragmentManager = SolroNoDialogFragment.this.getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(SolroNoDialogFragment.this);
                // Allows the removal even after the activity has saved its state; the change may
                // be lost if that state is later restored.
                transaction.commitAllowingStateLoss();
            }
        });
        rootView.setOnClickListener(new EmptyClickListener());
        return rootView;
    }
}
