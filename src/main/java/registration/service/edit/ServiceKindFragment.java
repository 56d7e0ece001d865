/*
 * Shows the profession groups as a tree and lets the user pick one for the service. The tree is
 * built from the locally stored groups, or fetched from the server when none are stored, and
 * marked against the group ids of the current master's kinds. A selection expands the tree to the
 * chosen group and writes its id into this.service at once. The save button sends the service back
 * with returnResult.
 */
package registration.service.edit;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.filter.DispatchFunction;
import app.util2.AppUtils;

import java.util.HashSet;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

public class ServiceKindFragment extends ServiceEditBaseFragment {
    public static final int DEFAULT;
    public ServiceSpecializationGroupActivity.GroupAdapter groupAdapter;

    static {
        DEFAULT = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listing = (RecyclerView) view.findViewById(R.id.list);
        listing.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listing.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        this.groupAdapter = new ServiceSpecializationGroupActivity.GroupAdapter(listing,
                new ServiceSpecializationGroupActivity.GroupAdapter.OnGroupSelectListener() {
            @Override
            public final void onGroupSelected(int newGroupId) {
                groupAdapter.expandTo(newGroupId);
                service.group_id = newGroupId;
            }
        });
        listing.setAdapter(groupAdapter);
        // Copied into a final local so the server callback can use it; a group id of 0 or less
        // opens the tree without marking anything.
        final int groupId = this.service.group_id;
        List<ProfGroup> groups = SalonQueries.getAllProfGroups();
        // The ids collapse into a set, so a group shared by several master kinds counts once.
        final HashSet<Integer> availableGroupIds = new HashSet(AppUtils.map(GlobalData.getInstance().getCurrentMaster().getMasterKinds(), DispatchFunction.SERVICES_GROUP_ID_GETTER));
        if (!groups.isEmpty()) {
            final ServiceSpecializationGroupActivity.GroupNode tree = ServiceSpecializationGroupActivity.GroupNode.buildTree(groups, availableGroupIds);
            // Only a positive id is marked and opens the root expanded; scrollTo still runs with
            // whatever id the service had.
            if (groupId > 0) {
                tree.markMatching(groupId);
                tree.expanded = true;
            }
            this.groupAdapter.setRoot(tree);
            this.groupAdapter.scrollTo(groupId);
        } else {
            AppUtils.toggle(false);
            SalonRepository.getInstance().loadProfGroups(new Callback<List<ProfGroup>>() {

                @Override
                public void success(List<ProfGroup> profGroups, Response response) {
                    // A response that arrives after the fragment has left its activity is dropped.
                    if (getActivity() != null) {
                        ServiceSpecializationGroupActivity.GroupNode tree = ServiceSpecializationGroupActivity.GroupNode.buildTree(profGroups, availableGroupIds);
                        if (groupId > 0) {
                            tree.markMatching(groupId);
                            tree.expanded = true;
                        }
                        groupAdapter.setRoot(tree);
                        groupAdapter.scrollTo(groupId);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // ProfGroupsSyncCallback is quiet, so the error is shown here.
                    if (getActivity() != null && retrofitError != null) {
                        SalonRepository.getInstance().handleApiError(retrofitError, true);
                    }
                }
            });
        }
        View saveButton = view.findViewById(R.id.save);
        // Saving returns the service with the last group picked; a selection alone is not
        // delivered until then.
        saveButton.setOnClickListener(v -> returnResult());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reg_edit_service_kind;
    }
}
