/*
 * Click listener whose onClick does nothing; setting it makes a view consume taps without
 * reacting.
 */
package app.solrono;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
    }
}
