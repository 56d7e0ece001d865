/*
 * Shows profession groups as a collapsible tree in a list and lets the user pick one leaf group,
 * handing its id back to the caller. GroupNode builds the tree from a flat ProfGroup list by
 * parent_id and keeps per-node expanded, matched and depth state. GroupAdapter flattens the
 * expanded part into visibleItems and keeps the RecyclerView in step as nodes open, close or get
 * marked. onCreate builds the tree from locally stored groups or, when there are none, from a
 * server load, then marks and scrolls to the incoming id. The select listener marks the picked
 * leaf and sets the result that the save or home action delivers by closing the screen.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.api.callbacks.SalonRepository;
import callbacks.ExpandRunnable;
import app.data.SalonQueries;
import app.transition.ModeDispatcher;
import app.ui.CallbackAdapter;
import app.ui.ContactsMapperArgsAlt;
import app.util.IndexedRunnable;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Экран выбора одной из специализаций {@link ProfGroup}
 * для заполнения {@link ru.dalvetix.model.MasterKind}
 */
public class ServiceSpecializationGroupActivity extends BaseScreenActivity {
    /**
     * Key of an int extra holding the group id to preselect; when it is absent or 0, nothing is
     * marked or scrolled to.
     */
    public static final String EXTRA_MASTER_KIND_ID = ServiceSpecializationGroupActivity.class.getName()+".EXTRA_MASTER_KIND_ID";
    /**
     * The chosen group id in the result.
     */
    public static final String EXTRA_GROUP_ID = ServiceSpecializationGroupActivity.class.getName()+".EXTRA_GROUP_ID";
    /**
     * Starts as the incoming EXTRA_MASTER_KIND_ID value and is replaced by each leaf the user
     * selects; the save action closes the screen only while it is above 0.
     */
    public int masterKindId;
    public RecyclerView recyclerView;
    public GroupAdapter adapter;

    /**
     * Дерево объектов {@link ProfGroup}
     */
    public static final class GroupNode {
        // вершина дерева (в ней {@link GroupNode#group} == null)
        public ProfGroup group;
        /**
         * Null only on the tree's root, which is where getRoot and the upward loop in
         * GroupAdapter.expandTo stop.
         */
        public GroupNode parent;
        public boolean expanded = false; // состояние раскрытия узла

        // отметка выбранной группы и её предков
        public boolean matched;

        // Вспомогательная переменная при рекурсивной отрисовке списка,
        // указывающая и сдвиг вправо, относитель левой границы
        public int depth;

        /**
         * Left null, never empty, on nodes that buildNode finds no child groups for; the root
         * always gets a list, even when no top-level group passes the filter.
         */
        public ArrayList<GroupNode> children;

        /**
         * Обновление найденного Id группы {@link ProfGroup#id} такое чтобы
         * вернулось значение true если в любом из дочерних узлов или в текущий узел
         * найден {@param id}
         */
        public final boolean markMatching(int id) {
            // A matching node returns at once without walking its children, so this call leaves
            // its own expanded flag unchanged.
            if (group != null && group.id == id) {
                matched = true;
                return matched;
            }

            if (children != null) {
                boolean result = false;
                // The recursive call sits before || result so every child is visited even after a
                // match; with the operands swapped, short-circuiting would skip the remaining
                // subtrees and leave their flags stale.
                for(GroupNode child: children) {
                    result = child.markMatching(id)
                        || result;
                }
                // Ancestors of a match get both flags, which opens the path down to it: for root →
                // A(id 1) → B(id 5), markMatching(5) marks B, then marks and expands A and the
                // root. A subtree without the id gets both flags set to false, so it collapses.
                matched = result;
                expanded = result;
                return result;
            }

            // A leaf that does not match keeps whatever matched value it had.
            return false;
        }

        /**
         * Поиск узла по id группы в текущем узле и всех дочерних узлах
         */
        public final GroupNode findNode(int id) {
            // Depth-first in pre-order, so the first node in child order with this id wins; the
            // root is skipped because its group is null.
            if (group != null && group.id == id) {
                return this;
            }

            if (children != null) {
                for (GroupNode child: children) {

                    GroupNode found = child.findNode(id);
                    if (found != null) {
                        return found;
                    }
                };
            }

            return null;
        }

        @Override
        public final boolean equals(Object obj) {
            // Equality is by group id alone, and visibleItems.indexOf in GroupAdapter relies on it
            // to find a node's row.
            GroupNode other = (GroupNode)obj;
            return group.id == other.group.id;
        }

        /**
         * Заполнение в {@param templates} всех вложенных {@link ru.dalvetix.model.MasterKind.TemplateService}
         */
        public final void collectTemplates(ArrayList<MasterKind.TemplateService> templates) {
            // Needs group to be set, so it is meant for nodes below the root; a node's own
            // templates are added before those of its descendants.
            if (group.templates != null) {
                templates.addAll(group.templates);
            }

            if (children != null) {
                for (GroupNode child: children) {
                    child.collectTemplates(templates);
                }
            }
        }

        public static GroupNode buildNode(ProfGroup group, GroupNode parent, List<ProfGroup> all, int depth) {
            GroupNode node = new GroupNode();
            node.group = group;
            node.parent = parent;
            node.depth = depth;

            // Child groups are found by scanning the whole list for entries whose parent_id equals
            // this group's id, so each node costs a full pass over all groups; groups with a null
            // parent_id never become children here.
            ArrayList<ProfGroup> childGroups = AppUtils.filterList(all, child -> child.parent_id != null && child.parent_id == group.id);
            // children stays null when there are no child groups, and the adapter then treats the
            // node as a leaf.
            if (childGroups.isEmpty() == false) {
                node.children = new ArrayList<>();
                for(ProfGroup childGroup: childGroups) {
                    GroupNode childNode = buildNode(childGroup, node, all, depth+1);
                    node.children.add(childNode);
                }
            }

            return node;
        }

        public static GroupNode buildTree(List<ProfGroup> all, final HashSet<Integer> selectedIds) {
            GroupNode root = new GroupNode();
            root.children = new ArrayList<>();

            // Top-level nodes are the groups that pass the filter built from selectedIds. They get
            // depth 0 and the group-less root as parent, and their subtrees come from buildNode
            // over the full list.
            ArrayList<ProfGroup> groups1 = AppUtils.filterList(all, new CallbackAdapter(selectedIds, 16));
            for(ProfGroup group1: groups1) {
                GroupNode l1Node = buildNode(group1, root, all, 0);
                root.children.add(l1Node);
            }

            // The root is never shown as a row, so it is expanded to let collectVisible list its
            // first level.
            root.expanded = true;
            return root;
        }

        public final void publishChange() {
            // Runs on this node first, then on every descendant in pre-order, root included.
            ContactsMapperArgsAlt.instance16.call(this);
            if (children != null) {
                for(GroupNode child: children) {
                    child.publishChange();
                }
            }
        }

        /**
         * Заполнение
         * @param visibleItems списка видимых по дереву объектов {@link GroupNode}
         */
        public final void collectVisible(ArrayList<GroupNode> visibleItems) {
            // Only the children of an expanded node are listed, each followed right away by its
            // own visible descendants, which gives the top-to-bottom row order. The node itself is
            // never added, so the root yields no row.
            if (children != null && expanded) {
                for (GroupNode child: children) {
                    visibleItems.add(child);

                    if (child.children != null && child.children.isEmpty() == false) {
                        child.collectVisible(visibleItems);
                    }
                }
            }
        }

        /**
         * Рекурсивный поиск узла верхнего уровня
         */
        public final GroupNode getRoot() {
            // Stops at the node whose parent is the group-less root, so any node below the root
            // gets its top-level ancestor; called on the root, it returns the root.
            if (parent == null || parent.group == null) {
                return this;
            }

            return parent.getRoot();
        }

        /**
         * Рекурсивное вычисление количества видимых потомков
         */
        public final int countVisible() {
            // Counts the rows that would appear below this node. An expanded node with two
            // children, the first of them expanded with three leaves, gives 2 + 3 = 5; a collapsed
            // node gives 0 whatever it contains.
            int sum = 0;

            if (expanded) {
                if (children != null) {
                    for (GroupNode node : children) {
                        sum ++;

                        sum += node.countVisible();
                    }
                }
            }

            return sum;
        }
    }

    public static final class GroupViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView nameText;
        public ImageView expandIcon;
        public ImageView selectedIcon;
        public View selectClick;
        public View expandClick;

        /**
         * Reassigned in every onBindViewHolder, and the click listeners reach it through the view
         * tag, so a recycled holder always acts on the row it currently shows.
         */
        public GroupNode group; // отображаемый узел

        public GroupViewHolder(View itemView, View.OnClickListener expandClickListener, View.OnClickListener selectClickListener) {
            super(itemView);
            this.itemView = itemView;

            nameText = (TextView)itemView.findViewById(R.id.text);
            expandIcon = (ImageView)itemView.findViewById(R.id.expand);
            selectedIcon = (ImageView)itemView.findViewById(R.id.selected);

            expandClick = itemView.findViewById(R.id.expand_click);
            // Both click areas carry the holder as their tag so that the adapter's shared
            // listeners can find the bound node.
            expandClick.setTag(this);
            expandClick.setOnClickListener(expandClickListener);

            selectClick = itemView.findViewById(R.id.select_click);
            selectClick.setTag(this);
            selectClick.setOnClickListener(selectClickListener);
        }
    }

    /**
     * Адаптер для видимых узлов дерева
     */
    public static final class GroupAdapter extends RecyclerView.Adapter {
        public interface OnGroupSelectListener {
            void onGroupSelected(int groupId);
        }

        /**
         * Receives the group id of a tapped leaf.
         */
        public OnGroupSelectListener listener;
        public RecyclerView recyclerView;
        /**
         * Rows in display order, rebuilt from rootGroup by collectVisible; the positions passed to
         * the notify calls are indexes into this list.
         */
        public ArrayList<GroupNode> visibleItems = new ArrayList<>();
        public GroupNode rootGroup;


        public GroupAdapter(RecyclerView recyclerView, OnGroupSelectListener listener) {
            this.recyclerView = recyclerView;
            this.listener = listener;
        }

        public final void scrollTo(int id) {
            // An id of 0 or below means nothing was preselected, so no scroll is posted; otherwise
            // an IndexedRunnable with the adapter and id is posted to run 50 ms later.
            if (id > 0) {
                recyclerView.postDelayed(
                        new IndexedRunnable(this, id,3),
                        50);
            }
        }

        /**
         * Clears the highlight on all nodes, refreshing visible rows, then marks the node with the
         * id and each of its ancestors except the root.
         */
        public final void expandTo(int id) {
            // скрываем подсветку предыдущего
            for (GroupNode method: visibleItems) {
                // Visible rows are cleared and rebound here; clearMatched below also clears hidden
                // nodes, which have no row to refresh.
                if (method.matched) {
                    method.matched = false;

                    int pos = visibleItems.indexOf(method);
                    notifyItemChanged(pos);
                }
            }
            clearMatched(rootGroup);

            rootGroup.publishChange();

            GroupNode node;
            // Only visible rows are searched, so an id whose node is collapsed away marks nothing.
            // A found node's ancestors are visible too, because collectVisible lists only children
            // of expanded nodes, so each indexOf below finds a row.
            node = AppUtils.findFirst(visibleItems, item -> item.group.id == id);
            // Stops before the root, whose parent is null, so the root is never marked.
            while (node != null && node.parent != null) {
                node.matched = true;

                int pos = visibleItems.indexOf(node);
                notifyItemChanged(pos);
                node = node.parent;
            }
        }

        private static void clearMatched(GroupNode node) {
            node.matched = false;
            if (node.children != null) {
                for (GroupNode child: node.children) {
                    clearMatched(child);
                }
            }
        }

        /**
         * Must run before any click or expandTo, since both dereference rootGroup.
         */
        public final void setRoot(GroupNode root) {
            rootGroup = root;

            // заполняем видимые узлы
            visibleItems.clear();
            root.collectVisible(visibleItems);
            notifyDataSetChanged();

        }

        public final View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // переключение состояния раскрытия/скрытия дочерних узлов
                final GroupViewHolder holder = (GroupViewHolder)v.getTag();

                // для узла без детей - событие выбора
                if (holder.group.children == null || holder.group.children.isEmpty()) {
                    selectClickListener.onClick(holder.selectClick);
                    return;
                }

                // The node is expanded for a moment so countVisible gives the rows under it when
                // open. That count is both the number to insert on expanding and the number to
                // remove on collapsing; the real new state is set right after.
                boolean newExpandState = !holder.group.expanded;
                holder.group.expanded = true;

                int count = holder.group.countVisible();
                holder.group.expanded = newExpandState;

                // обновляем все дерево
                visibleItems.clear();
                // The list is rebuilt after the state change, so index is the node's row in the
                // new list and the changed rows start right after it.
                rootGroup.collectVisible(visibleItems);

                // index - начинающая строка вставки
                int index = visibleItems.indexOf(holder.group);

                notifyItemChanged(index);
                // For example, a node at row 3 with count 5 inserts or removes rows 4 to 8.
                if (holder.group.expanded) {
                    notifyItemRangeInserted(index+1, count);
                }
                else {
                    notifyItemRangeRemoved(index+1, count);
                }

                // When the row just expanded is the last visible one, its new children begin past
                // the visible end, so an ExpandRunnable with the row and count is posted to run
                // 100 ms later.
                if (newExpandState) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (index == lastVisiblePosition) {
                        recyclerView.postDelayed(
                                new ExpandRunnable(GroupAdapter.this, index, count),
                                100);
                    }
                };
            }
        };

        public final View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // выбор группы
                GroupViewHolder holder = (GroupViewHolder)v.getTag();
                // Reports the group id of the bound node; the select area is visible only on
                // leaves, and expandClickListener forwards leaf taps here as well.
                listener.onGroupSelected(holder.group.group.id);
            }
        };

        @Override
        public final int getItemCount() {
            return visibleItems.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group,
                    parent,false);

            return new GroupViewHolder(view, expandClickListener, selectClickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GroupViewHolder holder = (GroupViewHolder)viewHolder;
            GroupNode node = visibleItems.get(position);
            holder.group = node;

            holder.nameText.setText(node.group.name);

            // Nodes with children show an open or closed arrow depending on expanded; leaves show
            // no arrow.
            if (node.children != null && node.children.isEmpty() == false) {
                holder.expandIcon.setImageResource(node.expanded?
                        R.drawable.ic_disclosure_down:R.drawable.ic_disclosure);
            }
            else {
                holder.expandIcon.setImageDrawable(null);
            }

            holder.selectedIcon.setImageResource(node.matched ?
                    R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);

            // Only leaves can be selected, so the select icon and its click area are hidden on
            // nodes with children.
            if ((node.children == null || node.children.isEmpty()) == false) {
                holder.selectedIcon.setVisibility(View.GONE);
                holder.selectClick.setVisibility(View.GONE);
            }
            else {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.selectClick.setVisibility(View.VISIBLE);
            }

            // The indent grows by 16 dp per level, so depth 0 gives 16 dp and depth 2 gives 48 dp,
            // converted to pixels for the left padding.
            final int LEFT = 16+16*node.depth;
            int left = AppUtils.dpToPx(LEFT, holder.itemView.getContext());

            holder.itemView.setPadding(left, 0, 0, 0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.profile_specialization_select));
        setContentView(R.layout.activity_service_specialization_group_selection);

        initAnalytics();

        recyclerView = (RecyclerView)findViewById(R.id.list_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);

        // A chosen leaf is marked with its ancestors and returned; save then closes the screen.
        adapter = new GroupAdapter(recyclerView, groupId -> {
            masterKindId = groupId;
            // expandTo clears the previous mark and marks this leaf and its visible ancestors. The
            // result is set again on every pick, so the caller receives the last pick when the
            // screen closes.
            adapter.expandTo(groupId);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_GROUP_ID, groupId));
        });
        recyclerView.setAdapter(adapter);

        // входящее значение для IdMasterKind
        this.masterKindId = getIntent().getIntExtra(EXTRA_MASTER_KIND_ID,0);

        final GlobalData globals = GlobalData.getInstance();

        List<ProfGroup> allGroups = SalonQueries.getAllProfGroups();
        // The filter passed to buildTree is built from values mapped out of the current master's
        // kinds.
        final HashSet<Integer> idSet = new HashSet<Integer>(AppUtils.mapAll(globals.getCurrentMaster().getMasterKinds(),ModeDispatcher.eventContactPhoneSetter));

        // Locally stored groups are used when there are any; otherwise the tree is built in the
        // load callback below, with the same marking and scrolling steps.
        if (allGroups.isEmpty() == false) {
            GroupNode root = GroupNode.buildTree(allGroups, idSet);

            if (masterKindId > 0) {
                // markMatching sets root.expanded to whether the id was found, so it is forced
                // back to true to keep the top level visible when the id is not in the tree.
                root.markMatching(masterKindId);
                root.expanded = true;
            }

            adapter.setRoot(root);
            adapter.scrollTo(masterKindId);
        }
        else {
            AppUtils.setProgressVisible(false);

            // On failure the tree is never set and the list stays empty; the error goes to the
            // repository's handler.
            SalonRepository.getInstance().loadProfGroups(new Callback<List<ProfGroup>>() {
                @Override
                public void success(List<ProfGroup> profGroups, Response response) {

                    GroupNode root = GroupNode.buildTree(profGroups, idSet);

                    if (masterKindId > 0) {
                        root.markMatching(masterKindId);
                        root.expanded = true;
                    }

                    adapter.setRoot(root);
                    adapter.scrollTo(masterKindId);
                }

                @Override
                public void failure(RetrofitError error) {
                    SalonRepository.getInstance().handleApiError(error, true);
                }
            });
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.edit_session, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home always closes. Save closes only once an id is known, from the intent or a pick, and
        // otherwise does nothing here. A result with EXTRA_GROUP_ID exists only if a leaf was
        // picked.
        if (id == android.R.id.home || (id == R.id.action_save && masterKindId > 0)) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
