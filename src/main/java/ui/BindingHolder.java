package ui;

import android.view.View;

/**
 * Holds the root of a fragment's inflated layout; subclasses look up and keep its views.
 */
public class BindingHolder {
    public final View root;

    public BindingHolder(View root) {
        this.root = root;
    }

    public final View getRoot() {
        return root;
    }
}
