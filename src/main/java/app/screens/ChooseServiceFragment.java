/*
 * Shows a tree of service groups that the current master can pick from, plus a search mode that
 * lists template services in a flat list. onCreateView builds one ServiceGroupNode tree, from
 * locally stored groups or, if there are none, from a network load. It then hands the tree to
 * GroupAdapter as flattened visible rows and to ServiceSearchAdapter as template items. The search
 * view in the options menu swaps the RecyclerView's adapter between the two. Picking a template or
 * a leaf group passes a name and a group id to the hosting activity when it is a ServiceActivity
 * or a ProfessionServiceCreateActivity.
 */
package app.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.StringMatcher;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.view.TransparentButton;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;
import helpers.ViewInflater;
import androidx.recyclerview.widget.DividerItemDecoration;

public class ChooseServiceFragment extends BaseFragment {

    /**
     * Tree adapter. Its rows come from visibleNodes, which is refilled from rootNode whenever the
     * tree or an expanded flag changes.
     */
    public GroupAdapter groupAdapter;
    /**
     * Flat adapter over template services. Its items are rebuilt from the same tree that
     * groupAdapter shows.
     */
    public ServiceSearchAdapter searchAdapter;
    /**
     * Holds one of the two adapters at a time, switched by the search listener.
     * ScrollToPositionTask also reads this view's layout manager.
     */
    public RecyclerView recyclerView;
    /**
     * Set by the hosting activity; runs when the service is to be added by hand.
     */
    public View.OnClickListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_service_from_base, container, false);

        ((TransparentButton) v.findViewById(R.id.choose_service_form_base_add_manualy)).setOnClickListener(listener);

        recyclerView = (RecyclerView) v.findViewById(R.id.choose_service_form_base_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Draws a vertical divider between rows.
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);

        groupAdapter = new GroupAdapter();
        recyclerView.setAdapter(groupAdapter);
        // Groups come from local storage first. An empty list sends the code to the network load
        // in the else branch.
        List<ProfGroup> groups = SalonQueries.getAllProfGroups();
        // Set of services_group_id values taken from the current master's kinds through
        // AppUtils.intersect. Only groups whose id is in this set become top-level nodes in
        // fromGroups.
        final HashSet<Integer> ids = new HashSet<>(AppUtils.intersect(GlobalData.getInstance().getCurrentMaster().getMasterKinds(), kind -> kind.services_group_id));
        // Created before either branch so the asynchronous callback below can fill it as well.
        searchAdapter = new ServiceSearchAdapter();
        if (!groups.isEmpty()) {
            ServiceGroupNode node = ServiceGroupNode.fromGroups(groups, ids);
            // With exactly one top-level group, every level is expanded at once. For example, a
            // master with one kind sees all subgroups and templates without tapping.
            if (node.children.size() == 1) {
                node.expandAll();
            }
            groupAdapter.rootNode = node;
            // Rows are never computed on demand, so visibleNodes must be refilled from the new
            // root before the full refresh.
            groupAdapter.visibleNodes.clear();
            node.flattenVisible(groupAdapter.visibleNodes);
            groupAdapter.notifyDataSetChanged();
            // Also rewrites each top-level group's templates through collectGroups.
            searchAdapter.rebuildItems(node);
        } else {
            AppUtils.setLoading(false);
            SalonRepository.getInstance().loadProfGroups(new Callback<List<ProfGroup>>() {
                @Override
                public void success(List<ProfGroup> profGroups, Response response) {
                    // Unlike the local path, this path does not auto-expand a single top-level
                    // group, so only top-level rows show at first.
                    ServiceGroupNode node = ServiceGroupNode.fromGroups(profGroups, ids);
                    groupAdapter.rootNode = node;
                    groupAdapter.visibleNodes.clear();
                    node.flattenVisible(groupAdapter.visibleNodes);
                    groupAdapter.notifyDataSetChanged();
                    searchAdapter.rebuildItems(node);
                }

                // On failure a message is shown and both lists stay empty.
                @Override
                public void failure(RetrofitError error) {
                    // The callback can arrive after the fragment has been detached. In that case
                    // no toast is shown.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Не удалось загрузить группы услуг", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        return v;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is not invoked for the fragment, and the search
        // view never gets its listener.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes items already placed by the host before this fragment's own menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.choose_service_from_base, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Both callbacks behave the same way. Empty text shows the tree, and any text shows search
        // results. filter runs on every change, and returning false leaves the SearchView's
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (TextUtils.isEmpty(query)) {
                    recyclerView.setAdapter(groupAdapter);
                } else {
                    recyclerView.setAdapter(searchAdapter);
                }
                // Runs even for an empty query, which resets filteredItems to every item.
                searchAdapter.filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    recyclerView.setAdapter(groupAdapter);
                } else {
                    recyclerView.setAdapter(searchAdapter);
                }
                searchAdapter.filter(newText);
                return false;
            }
        });
    }

    /**
     * Tree node. The root made by fromGroups has a null group and starts expanded. Inner nodes
     * wrap a real ProfGroup. A group without subgroups gets one leaf per template, each wrapping a
     * synthetic ProfGroup with id -1. children stays null for a node with neither subgroups nor
     * templates. depth is 0 for top-level groups and sets the row indent.
     */
    public static final class ServiceGroupNode {
        public ServiceGroupNode parent;
        public ArrayList<ServiceGroupNode> children;
        public ProfGroup group;
        public boolean expanded = false;
        public int depth;

        /**
         * Called on the root, whose children list fromGroups always creates. For each top-level
         * child it merges the templates of the whole subtree and overwrites that group's templates
         * field with the merged list. Example: top group A has templates [t1] and subgroup B has
         * [t2, t3], so A.templates becomes [t1, t2, t3]. Template leaves add nothing because their
         * synthetic groups have null templates.
         */
        public final List<ProfGroup> collectGroups() {
            List<ProfGroup> result = new ArrayList<>();
            for (ServiceGroupNode child : children) {
                ProfGroup childGroup = child.group;
                ArrayList<MasterKind.TemplateService> templates = new ArrayList<>();
                child.collectTemplates(templates);
                childGroup.templates = templates;
                result.add(childGroup);
            }
            return result;
        }

        /**
         * Depth-first traversal that adds this node's own templates before those of its children,
         * in child order. It needs a non-null group, so it is never called on the root.
         */
        public final void collectTemplates(ArrayList<MasterKind.TemplateService> collected) {
            if (this.group.templates != null) {
                collected.addAll(this.group.templates);
            }
            if (this.children != null) {
                for (ServiceGroupNode child : this.children) {
                    child.collectTemplates(collected);
                }
            }
        }

        /**
         * Top-level nodes keep the order of the input list, and each is built at depth 0. The root
         * is marked expanded so flattenVisible lists the top-level rows.
         */
        public static ServiceGroupNode fromGroups(List<ProfGroup> groups, HashSet<Integer> ids) {
            ServiceGroupNode root = new ServiceGroupNode();
            root.children = new ArrayList<>();
            List<ProfGroup> topLevelGroups = AppUtils.filter(groups, src -> ids.contains(src.id));
            for (ProfGroup rootGroup : topLevelGroups) {
                ServiceGroupNode childNode = build(rootGroup, root, groups, 0);
                root.children.add(childNode);
            }
            root.expanded = true;
            return root;
        }

        /**
         * Recursively builds the subtree of one group. Subgroups take precedence, so a group that
         * has both subgroups and templates shows only the subgroups as rows. Its templates still
         * reach search through collectGroups.
         */
        public static ServiceGroupNode build(ProfGroup group, ServiceGroupNode parentNode, List<ProfGroup> allGroups, int depth) {
            ServiceGroupNode node = new ServiceGroupNode();
            node.group = group;
            node.parent = parentNode;
            node.depth = depth;
            // Every level scans all groups, so building costs about n squared comparisons.
            // parent_id links must not form a cycle, or the recursion never ends.
            // The ternary unboxes parent_id to int, so the match is numeric, not Integer identity. A
            // null parent_id counts as -1.
            List<ProfGroup> childGroups = AppUtils.filter(allGroups, src -> ((src.parent_id == null) ? -1 : src.parent_id) == group.id);

            if (!childGroups.isEmpty()) {
                node.children = new ArrayList<>();
                for (ProfGroup childGroup : childGroups) {
                    ServiceGroupNode childNode = build(childGroup, node, allGroups, depth + 1);
                    node.children.add(childNode);
                }
            } else if (group.templates != null) {
                node.children = new ArrayList<>();
                for (MasterKind.TemplateService templateService : group.templates) {
                    ProfGroup tempGroup = new ProfGroup();
                    // The -1 id marks a template row. onBindViewHolder tests for id below 0 and
                    // selectListener tests for id equal to -1.
                    tempGroup.id = -1;
                    tempGroup.parent_id = group.id;
                    tempGroup.name = templateService.name;
                    ServiceGroupNode templateNode = new ServiceGroupNode();
                    templateNode.group = tempGroup;
                    templateNode.parent = node;
                    templateNode.depth = depth + 1;
                    node.children.add(templateNode);
                }
            }

            return node;
        }

        /**
         * Sets expanded on this node and on every descendant, including leaves.
         */
        public final void expandAll() {
            this.expanded = true;
            if (this.children != null) {
                for (ServiceGroupNode child : this.children) {
                    child.expandAll();
                }
            }
        }

        /**
         * Pre-order listing that excludes this node itself. A collapsed child is still added, but
         * the recursion into it adds nothing. Example: root expanded, A expanded with children B
         * and C, and B collapsed with its own children gives [A, B, C].
         */
        public final void flattenVisible(ArrayList<ServiceGroupNode> result) {
            if (this.expanded && this.children != null && !this.children.isEmpty()) {
                for (ServiceGroupNode child : this.children) {
                    result.add(child);
                    if (child.children != null && !child.children.isEmpty()) {
                        child.flattenVisible(result);
                    }
                }
            }
        }

        /**
         * Adds the ids of this node and all descendants, skipping the root's null group. Template
         * leaves contribute -1.
         */
        public final void collectIds(HashSet<Integer> ids) {
            if (this.group != null) {
                ids.add(this.group.id);
            }
            if (this.children != null) {
                for (ServiceGroupNode child : this.children) {
                    child.collectIds(ids);
                }
            }
        }

        /**
         * Returns the parent of the first node, in pre-order, whose group name equals the
         * argument, not the matching node itself. A match on a top-level group returns the root.
         * name must be non-null.
         */
        public final ServiceGroupNode findNodeByName(String name) {
            if (this.group != null && name.equals(this.group.name)) {
                return this.parent;
            }
            if (this.children != null) {
                for (ServiceGroupNode child : this.children) {
                    ServiceGroupNode result = child.findNodeByName(name);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }

        /**
         * Counts the rows that flattenVisible would add beneath this node. Each child counts as
         * one, plus its own visible descendants. Example: an expanded node with a collapsed child
         * B that has 2 children, and a second child C, gives 2.
         */
        public final int countVisible() {
            int count = 0;
            if (this.expanded && this.children != null) {
                for (ServiceGroupNode child : this.children) {
                    ++count;
                    count += child.countVisible();
                }
            }
            return count;
        }

        /**
         * Identity is the group id alone, and visibleNodes.indexOf in expandListener relies on
         * this. Any two template leaves (id -1) compare equal. indexOf is only reached for nodes
         * with children, which carry real ids. The argument must be a ServiceGroupNode with a
         * non-null group.
         */
        @Override
        public final boolean equals(Object o) {
            ServiceGroupNode that = (ServiceGroupNode) o;
            return this.group.id == that.group.id;
        }
    }

    /**
     * Row holder for the tree. node is reassigned on every bind.
     */
    public static final class GroupViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView titleView;
        public ImageView arrowView;

        public View expandClickView;
        public View.OnClickListener expandListener;

        public View selectClickView;
        public View.OnClickListener selectListener;

        public ServiceGroupNode node;

        public GroupViewHolder(View itemView, View.OnClickListener expandListener, View.OnClickListener selectListener) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.text);
            arrowView = (ImageView) itemView.findViewById(R.id.expand);
            expandClickView = itemView.findViewById(R.id.expand_click);
            // Both click areas carry the holder as their tag. This is how the listeners recover
            // the bound node from the clicked view.
            expandClickView.setTag(this);
            selectClickView = itemView.findViewById(R.id.select_click);
            selectClickView.setTag(this);
            this.expandListener = expandListener;
            this.selectListener = selectListener;
        }
    }


    /* Real adapter */
    public final class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        /**
         * Set by the fragment. visibleNodes is the flattened list behind every adapter position
         * and must be refilled from rootNode after any expanded flag changes.
         */
        public ServiceGroupNode rootNode;
        public ArrayList<ServiceGroupNode> visibleNodes = new ArrayList<>();

        /**
         * Toggles nodes that have children. A node without children opens the create screen with
         * an empty name and that group's id.
         */
        public View.OnClickListener expandListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupViewHolder gvh = (GroupViewHolder) v.getTag();
                if (gvh.node.children != null && !gvh.node.children.isEmpty()) {
                    boolean expand = !gvh.node.expanded;
                    // count the rows under this node as if it were expanded, then apply the toggled state
                    gvh.node.expanded = true;
                    int newItemsCount = gvh.node.countVisible();
                    gvh.node.expanded = expand;
                    visibleNodes.clear();
                    rootNode.flattenVisible(visibleNodes);
                    // The toggled node itself stays visible, because only its own subtree changed.
                    // Its index is therefore valid for the notifications below.
                    int index = visibleNodes.indexOf(gvh.node);
                    // Redraws the toggled row so its arrow matches the new state.
                    GroupAdapter.this.notifyItemChanged(index);
                    if (gvh.node.expanded) {
                        // The subtree rows sit directly after the toggled row, so the inserted or
                        // removed range starts at index + 1.
                        GroupAdapter.this.notifyItemRangeInserted(index + 1, newItemsCount);
                    } else {
                        GroupAdapter.this.notifyItemRangeRemoved(index + 1, newItemsCount);
                    }
                    // A scroll is scheduled only when a node has just been expanded and that node
                    // is the last visible row. It runs 100 ms later and receives the row index and
                    // the number of inserted rows.
                    if (expand) {
                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (index == lm.findLastVisibleItemPosition()) {
                            recyclerView.postDelayed(new ScrollToPositionTask(ChooseServiceFragment.this, index, newItemsCount), 100);
                        }
                    }
                } else {
                    // The two activity checks are independent. For any other host, nothing
                    // happens.
                    if (getActivity() instanceof ServiceActivity) {
                        ((ServiceActivity) getActivity()).showCreateService("", gvh.node.group.id);
                    }
                    if (getActivity() instanceof ProfessionServiceCreateActivity) {
                        ((ProfessionServiceCreateActivity) getActivity()).showServiceFragment("", gvh.node.group.id);
                    }
                }
            }
        };
        /**
         * A template row opens the create screen prefilled with the template name and the parent
         * group's id. Any other row is passed on to expandListener.
         */
        public View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupViewHolder gvh = (GroupViewHolder) v.getTag();
                if (gvh.node.group.id == -1) {
                    String newServiceName = gvh.node.group.name;
                    if (getActivity() instanceof ServiceActivity) {
                        ((ServiceActivity) getActivity()).showCreateService(newServiceName, gvh.node.parent.group.id);
                    }
                    if (getActivity() instanceof ProfessionServiceCreateActivity) {
                        ((ProfessionServiceCreateActivity) getActivity()).showServiceFragment(newServiceName, gvh.node.parent.group.id);
                    }
                } else {
                    expandListener.onClick(gvh.titleView);
                }
            }
        };

        @Override
        public final void onBindViewHolder(final GroupViewHolder holder, int position) {
            // Holders are recycled, so the node, text, arrow, padding and listeners are all reset
            // on every bind.
            holder.node = visibleNodes.get(position);
            holder.titleView.setText(holder.node.group.name);
            if (holder.node.children != null && !holder.node.children.isEmpty()) {
                // The arrow shows only on rows that have children, pointing down when expanded.
                // Leaf rows clear it.
                holder.arrowView.setImageResource(holder.node.expanded ? R.drawable.ic_disclosure_down : R.drawable.ic_disclosure);
            } else {
                holder.arrowView.setImageDrawable(null);
            }
            // The indent is 16 dp plus 16 dp per level, so depth 0 gives 16 dp and depth 2 gives
            // 48 dp. Top, right and bottom padding are set to 0.
            int leftShift = AppUtils.dpToPx(16 + 16 * holder.node.depth, holder.itemView.getContext());
            holder.itemView.setPadding(leftShift, 0, 0, 0);
            // Template rows use selectListener on both click areas. All other rows use the expand
            // toggle on both.
            if (holder.node.group.id < 0) {
                holder.expandClickView.setOnClickListener(holder.selectListener);
                holder.selectClickView.setOnClickListener(holder.selectListener);
            } else {
                holder.expandClickView.setOnClickListener(holder.expandListener);
                holder.selectClickView.setOnClickListener(holder.expandListener);
            }
        }

        @Override
        public final GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewInflater.inflate(parent, R.layout.list_item_group, parent, false);
            // Every holder shares this adapter's two listeners.
            return new GroupViewHolder(view, expandListener, selectListener);
        }

        @Override
        public final int getItemCount() {
            return visibleNodes.size();
        }
    }
    /* End real adapter */

    /* Search adapter */

    public final class ServiceSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Once an empty query has been filtered, filteredItems can be the same list object as
         * allItems. rebuildItems replaces allItems but does not touch filteredItems or notify the
         * adapter, so new items appear only after the next filter call.
         */
        public ArrayList<ServiceItem> allItems = new ArrayList<>();
        public ArrayList<ServiceItem> filteredItems = new ArrayList<>();

        /**
         * The clicked row's tag is its ServiceItem, set in onBindViewHolder. Its group is the
         * top-level group that owns the template.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceItem item = (ServiceItem) v.getTag();
                String newServiceName = item.name;
                if (getActivity() instanceof ServiceActivity) {
                    ((ServiceActivity) getActivity()).showCreateService(newServiceName, item.group.id);
                }
                if (getActivity() instanceof ProfessionServiceCreateActivity) {
                    ((ProfessionServiceCreateActivity) getActivity()).showServiceFragment(newServiceName, item.group.id);
                }
            }
        };

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Reuses the tree row layout, hides the arrow and pads the text 16 dp on every side.
            View view = ViewInflater.inflate(viewGroup, R.layout.list_item_group, viewGroup, false);
            view.findViewById(R.id.expand).setVisibility(View.GONE);
            int leftShift = AppUtils.dpToPx(16, viewGroup.getContext());
            view.findViewById(R.id.text).setPadding(leftShift, leftShift, leftShift, leftShift);
            return new ServiceViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ServiceItem item = filteredItems.get(position);
            ((ServiceViewHolder) holder).titleView.setText(item.name);
            ((ServiceViewHolder) holder).itemView.setTag(item);
        }

        @Override
        public final int getItemCount() {
            return filteredItems != null ? filteredItems.size() : 0;
        }

        public final void filter(String query) {
            // query must be non-null. It is trimmed and lowercased before matching, so a query of
            // only spaces shows every item.
            query = query.trim().toLowerCase();
            if (TextUtils.isEmpty(query)) {
                filteredItems = allItems;
            } else {
                // Matching is delegated to StringMatcher with the lowercased query and the number
                // 4. The result replaces filteredItems as a new list.
                filteredItems = AppUtils.filter(allItems, new StringMatcher(query, 4));
            }
            notifyDataSetChanged();
        }

        /**
         * Makes one item per template of each top-level group, after collectGroups has merged the
         * templates of the whole subtree into that group. Example: template t2 from subgroup B
         * under A becomes item (t2, A), so choosing it passes A's id and not B's.
         */
        public final void rebuildItems(ServiceGroupNode root) {
            List<ProfGroup> groups = root.collectGroups();
            allItems = new ArrayList<>();
            for (ProfGroup rootGroup : groups) {
                if (rootGroup.templates != null) {
                    for (MasterKind.TemplateService template : rootGroup.templates) {
                        ServiceItem item = new ServiceItem(template.name, rootGroup);
                        allItems.add(item);
                    }
                }
            }
        }

        public final class ServiceItem {
            public String name;
            public ProfGroup group;

            public ServiceItem(String name, ProfGroup group) {
                this.name = name;
                this.group = group;
            }
        }

        /**
         * The whole row is clickable and shares one listener, which reads the row's tag.
         */
        public final class ServiceViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public TextView titleView;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                itemView.setOnClickListener(itemClickListener);
                titleView = (TextView) itemView.findViewById(R.id.text);
            }
        }

    }

    /* End search adapter */

}
