/*
 * A tree of values with per-node expanded and selected flags and a depth, built from a flat list.
 * buildTree makes a value-less root whose children are the list entries that pass a predicate.
 * buildNode then attaches, recursively, every list entry the factory relates to a parent. The root
 * starts expanded and other nodes start collapsed. collectVisible and countVisible walk only
 * expanded branches, and the adapter needs both to agree on what is visible.
 */
package app.tree;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.AppUtils;

import predicates.Predicate;

public class TreeNode<T, N extends TreeNode<T, N>> {
    public T value;
    public ArrayList<N> children;
    public boolean selected;
    public boolean expanded = false;
    public int depth;

    /**
     * Scans the whole list at each node, so n nodes cost about n×n comparisons; an entry related
     * to several parents is copied under each.
     */
    public static TreeNode buildNode(Object parent, List all, int depth, NodeFactory factory) {
        TreeNode node = (TreeNode) factory.create();
        node.value = parent;
        node.depth = depth;
        // The factory's areEqual is called with the parent first and decides which entries become
        // its children.
        ArrayList items = AppUtils.filter(all, child -> factory.areEqual(parent, child));
        // A leaf keeps children null rather than an empty list.
        if (!items.isEmpty()) {
            node.children = new ArrayList();
            Iterator it = items.iterator();
            while (it.hasNext()) {
                Object t = it.next();
                node.children.add(buildNode(t, all, depth + 1, factory));
            }
        }
        return node;
    }

    public static <T, N extends TreeNode<T, N>> N buildTree(List<T> list, Predicate<T> predicate, NodeFactory<T, N> factory) {
        TreeNode root = factory.create();
        root.children = new ArrayList();
        Iterator it = AppUtils.filter(list, predicate).iterator();
        while (it.hasNext()) {
            Object t = it.next();
            // Top-level entries start at depth 0; the root keeps its default depth.
            root.children.add(buildNode(t, list, 0, factory));
        }
        // The root is expanded so that collectVisible lists the top-level nodes.
        root.expanded = true;
        return (N) root;
    }

    public final void expandAll() {
        this.expanded = true;
        if (this.children != null) {
            Iterator<N> it = this.children.iterator();
            while (it.hasNext()) {
                N child = it.next();
                // Leaves are skipped, so their expanded flag is left unchanged.
                if (child.children != null) {
                    child.expandAll();
                }
            }
        }
    }

    /**
     * Searches depth-first, checking this node (when it carries a value) before its children. It returns null when no node
     * matches.
     */
    public final TreeNode findFirst(Predicate<T> matcher) {
        if (this.value != null && matcher.apply(this.value)) {
            return this;
        }
        if (children != null) {
            Iterator<N> it = this.children.iterator();
            while (it.hasNext()) {
                TreeNode child = it.next().findFirst(matcher);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public final void collectVisible(ArrayList<N> result) {
        // The node itself is not added, only its descendants in pre-order; a child with an empty
        // list is added but not descended into.
        if (this.children != null && this.expanded) {
            Iterator<N> it = this.children.iterator();
            while (it.hasNext()) {
                N child = it.next();
                result.add(child);
                if (child.children != null && !child.children.isEmpty()) {
                    child.collectVisible(result);
                }
            }
        }
    }

    /**
     * Counts the rows shown beneath this node, not the node itself, and a collapsed node gives 0;
     * recursing into leaves adds 0, so the total matches collectVisible.
     */
    public final int countVisible() {
        if (this.expanded) {
            int count = 0;
            if (children != null) {
                Iterator<N> it = this.children.iterator();
                while (it.hasNext()) {
                    count++;
                    count += it.next().countVisible();
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * create supplies empty nodes of the concrete type; areEqual(parent, child) tells buildNode
     * which entries belong under a parent.
     */
    public interface NodeFactory<T, N> {
        N create();
        boolean areEqual(T t_1, T t_2);
    }
}
