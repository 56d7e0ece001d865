package app.dashboard.events;

import android.widget.LinearLayout;

/**
 * Month header row; its text is set in EventsAdapter.onBindViewHolder.
 */
public final class PartitionViewHolder extends BaseViewHolder {
    public PartitionViewHolder(com.yandex.metrica.c binding) {
        super((LinearLayout) binding.a);
        this.binding = binding;
    }

    public com.yandex.metrica.c binding;
}
