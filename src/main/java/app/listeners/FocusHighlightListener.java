/*
 * Mirrors focus into selection: when focus changes, the stored view's selected state follows
 * whether focus was gained or lost.
 */
package app.listeners;

import android.view.View;

public final class FocusHighlightListener implements View.OnFocusChangeListener
{

    public final View view;
    public final int kind;

    public FocusHighlightListener(final View view, final int kind)
    {
        super();
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onFocusChange(final View view, final boolean b)
    {

        // Every kind, including 1, marks the view stored at construction, which may differ from
        // the view whose focus changed.
        switch (this.kind)
        {
            default:
                final View view2 = this.view;
                view2.setSelected(b);
                break;
            case 1:
                final View view3 = this.view;
                view3.setSelected(b);
                break;
        }
    }
}
