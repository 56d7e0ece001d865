/*
 * Static preview for a registration step. It inflates the preview layout, clears the options menu
 * and routes its add-services button to a listener the host supplies. The lifecycle overrides only
 * call through to the superclass.
 */
package app.master.portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.dalvetix.R;
import ru.dalvetix.view.TransparentButton;

public class PreviewFragment extends Fragment
{

    /**
     * Read once when the view is inflated, so the host must set it before onCreateView runs; if it
     * is set later, the add-services button keeps a null listener.
     */
    public View.OnClickListener clickListener;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View back = inflater.inflate(R.layout.fragment_master_registration_step_3_preview, null);

        TransparentButton btnAddServices = (TransparentButton) back.findViewById(R.id.frag_steps_add_services);
        btnAddServices.setOnClickListener(clickListener);


        return back;
    }
}
