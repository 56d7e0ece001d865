/*
 * Holds one month header row and keeps its binding so the adapter can set the date text.
 */
package app.dashboard.events;

import app.ui.binding.EventPartitionBinding;

public final class PartitionViewHolder extends BaseViewHolder {
    public PartitionViewHolder(EventPartitionBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

    public EventPartitionBinding binding;
}
