/*
 * RecyclerView adapter that shows a tree flattened into its currently visible rows. setRoot
 * rebuilds items from the root's visible descendants. Each holder tags its expand and select areas
 * with itself, so the two shared listeners can find the clicked row's node. The expand listener
 * toggles a node, rebuilds items, reports the exact insert or remove range and may scroll new
 * children into view. The select listener passes the node's value to the selection callback, which
 * also decides whether expansion is allowed.
 */
package app.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import helpers.ViewInflater;

import app.util2.AppUtils;

import ru.dalvetix.R;

public class TreeAdapter<T, N extends TreeNode<T, N>> extends RecyclerView.Adapter {
    public RecyclerView recyclerView;
    /**
     * Must be set through setRoot before any expand click, since the expand listener rebuilds
     * items from it.
     */
    public N root;
    /**
     * Visible nodes in display order; index i is adapter position i, and the root itself is never
     * included.
     */
    public ArrayList<N> items = new ArrayList<>();

    /**
     * One instance serves every holder; the row is found through the clicked view's tag.
     */
    public ExpandClickListener expandListener = new ExpandClickListener(this);
    public SelectClickListener selectListener = new SelectClickListener(this);
    public SelectionCallback<T> selection;

    /**
     * Overridable; a replacement layout must still contain the ids that TreeViewHolder looks up.
     */
    public View createItemView(ViewGroup parent, int viewType) {
        return ViewInflater.inflate(parent, R.layout.list_item_group, parent, false);
    }

    public TreeAdapter(RecyclerView view, SelectionCallback<T> selection) {
        this.recyclerView = view;
        this.selection = selection;
    }

    public void onBindViewHolder(TreeAdapter.TreeViewHolder holder, int position) {
        holder.bind(this.items.get(position));
    }

    public TreeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new TreeViewHolder(createItemView(parent, viewType), this.expandListener, this.selectListener);
    }

    public final void setRoot(N node) {
        this.root = node;
        this.items.clear();
        // collectVisible appends in display order, each child followed by its visible descendants.
        node.collectVisible(this.items);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Delegates to the typed overload.
        onBindViewHolder((TreeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    static class ExpandClickListener implements View.OnClickListener {
        final TreeAdapter owner;

        public void onClick(View view) {
            TreeViewHolder holder = (TreeViewHolder)view.getTag();
            // Only nodes with children whose value the callback reports as selected can expand or
            // collapse; other clicks are ignored.
            boolean selected = owner.selection.isSelected(holder.node.value);
            if (holder.node.children != null && !holder.node.children.isEmpty() && selected) {
                // Count the rows below the node as if it were expanded, then toggle it
                boolean isExpanded = !holder.node.expanded;
                holder.node.expanded = true;
                // For a node with two children, one of them expanded over three children of its
                // own, this gives 2 + 3 = 5 rows.
                int hiddenCount = holder.node.countVisible();
                holder.node.expanded = isExpanded;
                // Items are rebuilt after the flag changes, so the index below refers to the new
                // list.
                owner.items.clear();
                owner.root.collectVisible(owner.items);
                int index = owner.items.indexOf(holder.node);
                // Rebinding the node's own row updates its disclosure icon.
                owner.notifyItemChanged(index);
                if (holder.node.expanded) {
                    owner.notifyItemRangeInserted(index + 1, hiddenCount);
                } else {
                    owner.notifyItemRangeRemoved(index + 1, hiddenCount);
                }

                // The delayed scroll runs only when the node was just expanded and sits on the
                // last visible row.
                if (isExpanded && index == ((LinearLayoutManager) owner.recyclerView.getLayoutManager()).findLastVisibleItemPosition()) {
                    Runnable action = () -> {
                        // Scroll so that the children of the node just expanded come into view,
                        // but only when the row sits at least one screen-height down. Capping at
                        // the visible count keeps the expanded row itself on screen.
                        LinearLayoutManager llm = (LinearLayoutManager) owner.recyclerView.getLayoutManager();
                        // For index 12, visibleCount 8 and hiddenCount 5, the target is 12 + 5 - 1
                        // = 16.
                        int visibleCount = llm.findLastVisibleItemPosition() - llm.findFirstVisibleItemPosition();
                        if (index >= visibleCount) {
                            llm.scrollToPosition(index + (Math.min(visibleCount, hiddenCount) - 1));
                        }
                    };
                    // The delay lets the inserted rows be laid out before the visible range is
                    // measured.
                    owner.recyclerView.postDelayed(action, 100L);
                }
            }
        }

        ExpandClickListener(TreeAdapter<?, ?> owner) {
            this.owner = owner;
        }
    }

    static class SelectClickListener implements View.OnClickListener {
        private final TreeAdapter owner;

        public void onClick(View view) {
            TreeViewHolder holder = (TreeViewHolder)view.getTag();
            // The adapter does not rebind rows here; any redraw after selection is left to the
            // callback.
            this.owner.selection.select(holder.node.value);
        }

        SelectClickListener(TreeAdapter<?, ?> owner) {
            this.owner = owner;
        }
    }

    /**
     * isSelected gates expansion in the expand listener; select receives the value of a tapped
     * row.
     */
    public interface SelectionCallback<T> {
        boolean isSelected(T t_1);
        void select(T t_1);
    }

    public static class TreeViewHolder<T, N extends TreeNode<T, N>> extends RecyclerView.ViewHolder {
        public N node;
        /**
         * Holds the same view that is passed to the base class.
         */
        public View itemView;
        public TextView label;
        public ImageView expandIcon;
        public ImageView selectedIcon;
        public View expandClick;
        public View selectClick;

        public TreeViewHolder(View itemView, View.OnClickListener expandListener, View.OnClickListener selectListener) {
            super(itemView);
            this.itemView = itemView;
            this.label = (TextView) itemView.findViewById(R.id.text);
            this.expandIcon = (ImageView) itemView.findViewById(R.id.expand);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.selected);
            this.expandClick = itemView.findViewById(R.id.expand_click);
            // Storing the holder as the tag lets the shared listeners recover the row's current
            // node.
            this.expandClick.setTag(this);
            this.expandClick.setOnClickListener(expandListener);
            this.selectClick = itemView.findViewById(R.id.select_click);
            this.selectClick.setTag(this);
            this.selectClick.setOnClickListener(selectListener);
        }

        public void bind(N node) {
            this.node = node;
            // value must be non-null, since toString is called on it.
            this.label.setText(this.node.value.toString());
            if (this.node.children != null && !this.node.children.isEmpty()) {
                this.expandIcon.setImageResource(this.node.expanded ? R.drawable.ic_disclosure_down : R.drawable.ic_disclosure);
            } else {
                // Rows without children show no disclosure icon.
                this.expandIcon.setImageDrawable(null);
            }

            this.selectedIcon.setImageResource(this.node.selected ? R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);
            // Indent each level of the tree
            int padding = AppUtils.dpToPx((this.node.depth * 16 + 16), this.itemView.getContext());
            this.itemView.setPadding(padding, 0, 0, 0);
        }
    }
}
