package stock2;

import android.view.View;

// Does nothing; set on the select area of group rows
public final class EmptyClickListener implements View.OnClickListener {
    /**
     * Left empty, so taps on the group select area have no effect.
     */
    @Override
    public void onClick(View view) {
    }
}
