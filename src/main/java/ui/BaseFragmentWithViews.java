package ui;

import android.view.View;

/**
 * Binding fragment that wires its views in setupViews and also keeps the holder as viewHolder.
 */
public abstract class BaseFragmentWithViews<B extends BindingHolder> extends BindingFragment<B> {
    public B viewHolder;

    public void setupViews(View view) {
    }

    @Override
    public final void bindViews(View view) {
        viewHolder = binding;
        setupViews(view);
    }
}
