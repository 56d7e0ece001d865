/*
 * Base RecyclerView adapter for paged lists whose items are held in a SortedList. It can add an
 * optional header row (the hint layout) and a trailing loading row. getItemCount and
 * getItemViewType both map positions over these extra rows, and subclasses create and bind the
 * item rows. View type 1 is loading, 2 is header and 3 is an item; types above 3 also go to
 * createItemViewHolder.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import ru.dalvetix.R;
import androidx.recyclerview.widget.SortedList;

public abstract class PaginatedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    public SortedList<T> items;
    public Context context;
    public boolean loadingVisible = false;

    /**
     * Holds the inflated loading layout and needs no binding.
     */
    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(final View itemView) {
            super(itemView);
        }

    }

    /**
     * Inner class, so it can read the adapter's getHintText; the text goes on the view itself when
     * it is a TextView, otherwise on its R.id.hint child.
     */
    public final class HintViewHolder extends RecyclerView.ViewHolder {

        public HintViewHolder(final View itemView) {
            super(itemView);
                ((TextView) (itemView instanceof TextView ? itemView : itemView.findViewById(R.id.hint))).setText(getHintText());
        }
    }

    public boolean hasHeader(){
        return false;
    }

    @Override
    public final int getItemCount() {
        int count = items.size() + (loadingVisible ? 1 : 0);
        // With a header, 10 items and loading shown, the count is 12.
        return count + (hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(final int position) {
        // A header shifts every row down by one, so the loading row sits at items.size() + 1.
        if (hasHeader()){
            if (position == 0){
                return 2; //header
            } else if (position == items.size() + 1 && loadingVisible) {
                return 1; //loading
            } else {
                return 3; //item
            }
        } else {
            // Without a header, the loading row is the index just past the last item, e.g. 10 for
            // 10 items.
            if (position == items.size()  && loadingVisible) {
                return 1;
            } else {
                return 3;
            }
        }
    }

    public final void setLoadingVisible(final boolean visible) {
        loadingVisible = visible;
        if(loadingVisible){
            // The inserted or removed index is the slot right after the items, allowing for a
            // header; the flag must be set before this so that getItemCount agrees with the
            // notification.
            notifyItemInserted(items.size() + (hasHeader() ? 1 : 0));
        } else {
            notifyItemRemoved(items.size() + (hasHeader() ? 1 : 0));
        }
    }

    public String getHintText(){
        return "";
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public PaginatedAdapter(final Context context) {
        super();
        this.context = context;
    }

    public RecyclerView.ViewHolder createHintViewHolder(ViewGroup parent) {
        // The header uses the hint layout, and its height is forced to MATCH_PARENT so it
        // fills the list.
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_item_text_hint, parent, false);
        inflate.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        return new HintViewHolder(inflate);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Subclasses can define their own item types above 3, and these skip the switch.
        if (viewType > 3){
            return createItemViewHolder(parent, viewType);
        } else
        switch (viewType){
            case 1:{
                View inflate = LayoutInflater.from(context).inflate(R.layout.list_item_loading, parent, false);
                return new LoadingViewHolder(inflate);
            }
            case 2:{
                return createHintViewHolder(parent);
            }
            case 3:{
                return createItemViewHolder(parent, viewType);
            }
        }

        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header and loading rows have nothing to bind. Item rows get the raw adapter position,
        // which with a header is one more than the item's index.
        if (getItemViewType(position) >= 3){
            bindItem(holder, position);
        }
    }

}
