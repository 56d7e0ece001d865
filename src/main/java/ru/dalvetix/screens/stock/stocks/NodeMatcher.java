package ru.dalvetix.screens.stock.stocks;

import app.tree.TreeNode;

public final class NodeMatcher implements TreeNode.NodeFactory {
    @Override
    public final boolean areEqual(Object o1, Object o2) {
        StockCategoriesTreeActivity.TreeItem i1 = (StockCategoriesTreeActivity.TreeItem) o1;
        StockCategoriesTreeActivity.TreeItem i2= (StockCategoriesTreeActivity.TreeItem) o2;
        // True only when i1 is a plain stock row and i2 is a different row sharing its stock id.
        return i1 != i2 && i1.stock != null && i2.stock != null && !i1.createCategory && i1.category == null && i1.stock.id == i2.stock.id;
    }

    @Override
    public final Object create() {
        // Every node TreeNode.buildTree creates is a StockTreeNode.
        return new StockCategoriesTreeActivity.StockTreeNode();
    }
}
