/*
 * Shared base for the holders of the dashboard event list; it only hands the row view to
 * RecyclerView.ViewHolder.
 */
package app.dashboard.events;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
