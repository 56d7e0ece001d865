/*
 * Screen for choosing a service's group from a tree of professional groups. The tree comes from
 * local storage when any groups are stored there; otherwise it is fetched over the network and
 * built when the response arrives. Group ids from the current master's kinds are passed to the
 * tree builder with the groups. Selecting an entry expands the tree to it and records it as
 * groupId. Save writes groupId into the host's Service and returns the result.
 */
package service.edit;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.convert.ItemFunctions;
import app.data.SalonQueries;
import app.util2.ListUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

public class ServiceKindFragment extends BaseServiceFragment {
      public static final int REQUEST_CODE = 0;

      /**
       * Assigned before the adapter is set on the list. The anonymous selection listener reads it
       * through this field.
       */
      public ServiceSpecializationGroupActivity.GroupAdapter specializationAdapter;
      /**
       * The selection being edited. It starts as the service's group_id, changes on each
       * onGroupSelected, and reaches the Service only in onKindSaved.
       */
      public int groupId;

      @Override
      public final int getLayoutResId() {
            return R.layout.fragment_reg_edit_service_kind;
      }


      @Override
      public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
            list.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
            list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            specializationAdapter = new ServiceSpecializationGroupActivity.GroupAdapter(list,
                    new ServiceSpecializationGroupActivity.GroupAdapter.OnGroupSelectListener() {
                  @Override
                  public final void onGroupSelected(int position) {
                        // The value reported as position both expands the adapter to that entry
                        // and becomes groupId, which is later saved as group_id.
                        specializationAdapter.expandTo(position);
                        groupId = position;
                  }
            });
            list.setAdapter(specializationAdapter);

            // This initial selection is used to mark and scroll the tree once a root is set.
            groupId = getService().group_id;

            List<ProfGroup> profGroups = SalonQueries.getAllProfGroups();
            // The set is final because the network callback below reads it as well. Each element
            // is the id that ItemFunctions.masterServicesGroupId gives for one of the current
            // master's kinds.
            final HashSet selectedGroups = new HashSet<>(
                    ListUtils.map(GlobalData.getInstance().getCurrentMaster().getMasterKinds(),
                            ItemFunctions.masterServicesGroupId));

            // Stored groups are used at once. Only an empty local result triggers a network load.
            if (!profGroups.isEmpty()) {
                  ServiceSpecializationGroupActivity.GroupNode root =
                          ServiceSpecializationGroupActivity.GroupNode.buildTree(profGroups, selectedGroups);
                  // Only a positive id is marked and the root expanded. scrollTo is called either
                  // way, so with group_id 0 the tree is shown collapsed.
                  if (groupId > 0) {
                        root.markMatching(groupId);
                        root.expanded = true;
                  }
                  specializationAdapter.setRoot(root);
                  specializationAdapter.scrollTo(groupId);
            } else {
                  // The groups-loaded flag is cleared before the request starts.
                  ListUtils.setGroupsLoaded(false);
                  SalonRepository.getInstance().loadProfGroups(new Callback<List<ProfGroup>>() {
                        @Override
                        public final void success(List<ProfGroup> groups, Response response) {
                              // The response can arrive after the fragment has left its activity,
                              // and then nothing is built. Otherwise this builds the same tree as
                              // the local branch, using the groups from the response.
                              if (getActivity() != null) {
                                    ServiceSpecializationGroupActivity.GroupNode root =
                                            ServiceSpecializationGroupActivity.GroupNode.buildTree(groups, selectedGroups);
                                    if (groupId > 0) {
                                          root.markMatching(groupId);
                                          root.expanded = true;
                                    }
                                    specializationAdapter.setRoot(root);
                                    specializationAdapter.scrollTo(groupId);
                              }
                        }

                        @Override
                        public final void failure(RetrofitError error) {
                              // ProfGroupsSyncCallback is quiet, so the error is shown here.
                              if (getActivity() != null && error != null) {
                                    // The second argument is true, so the error is reported
                                    // through handleApiError with that option set.
                                    SalonRepository.getInstance().handleApiError(error, true);
                              }
                        }
                  });
            }
            view.findViewById(R.id.save)
                    .setOnClickListener(this::onKindSaved);
      }

      private void onKindSaved(View ignored) {
            // This writes straight into the host's Service before returnResult asks the host to
            // save and dismisses the screen.
            getService().group_id = groupId;
            returnResult();
      }
}
