/*
 * Tree node whose value is a NotificationItem and whose children are ItemCells.
 */
package app.notify;

import app.tree.TreeNode;

public final class ItemCell extends TreeNode<NotificationItem, ItemCell> {
}
