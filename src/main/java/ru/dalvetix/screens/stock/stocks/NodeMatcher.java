package ru.dalvetix.screens.stock.stocks;

import app.tree.TreeNode;

public final class NodeMatcher implements TreeNode.NodeFactory {
    @Override
    public final boolean areEqual(Object o1, Object o2) {
        StockCategoriesTreeActivity.TreeItem parentItem = (StockCategoriesTreeActivity.TreeItem) o1;
        StockCategoriesTreeActivity.TreeItem childItem= (StockCategoriesTreeActivity.TreeItem) o2;
        // True only when parentItem is a plain stock row and childItem is a different row sharing its stock id.
        return parentItem != childItem && parentItem.stock != null && childItem.stock != null && !parentItem.createCategory && parentItem.category == null && parentItem.stock.id == childItem.stock.id;
    }

    @Override
    public final Object create() {
        // Every node TreeNode.buildTree creates is a StockTreeNode.
        return new StockCategoriesTreeActivity.StockTreeNode();
    }
}
