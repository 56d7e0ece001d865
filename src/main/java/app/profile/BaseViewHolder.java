package app.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common holder type, so EventsAdapter can bind event cards and the empty card alike.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	public BaseViewHolder(View itemView) {
		super(itemView);

	}
}
