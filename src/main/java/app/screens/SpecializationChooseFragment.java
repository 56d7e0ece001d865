/*
 * Shows a list of master kinds to pick from, with SpecializationAdapter acting as both the list
 * adapter and the item click listener. The adapter is not assigned in this class, so onCreateView
 * binds it only if it already exists. Each onResume requests the kinds again through
 * MasterLoadCallback2 and shows progress first when there is no adapter yet. getMasterKinds reads
 * the selection from the adapter.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.adapters.SpecializationAdapter;
import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.MasterKind;

/**
 * Fragment for display list of specializations which used for select specializations
 * which master works.
 */
public class SpecializationChooseFragment extends Fragment {
  public ListView listView;
  public SpecializationAdapter adapter;

  /**
   * Get list of selected master kindes
   *
   * @return List of selected master kindes
   */
  public List<MasterKind> getMasterKinds() {
    if (adapter != null) {
      return adapter.selectedKinds;
    }
    // Without an adapter a new empty list is returned rather than null.
    return new ArrayList<>();
  }


  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_specialization_choose, container, false);
    listView = (ListView) view.findViewById(R.id.choose_specialization_list);
    if (adapter != null) {
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(adapter);
    }

    Analytics.instance.sendScreenEvent(this);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Dropping the adapter makes the next onResume show progress again.
    adapter = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The list view is released with the view, while the adapter stays until onDestroy.
    listView = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (adapter == null) {
      AppUtils.showProgress(false);
    }

    SalonRepository.getInstance().loadMasterKinds(new MasterLoadCallback2(this));
  }
}
