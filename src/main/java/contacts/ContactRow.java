package contacts;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners3.ClickDispatcher;
import app.ui.binding.ContactItemBinding;

/**
 * Row of the phone-book import list. A tap on the card ticks or unticks the contact through
 * ClickDispatcher 17, which hands the change to the list's adapter (the listener).
 */
public final class ContactRow extends RecyclerView.ViewHolder {
    /** The import list's adapter; ClickDispatcher 17 reaches it through this type. */
    public interface SelectionListener {
    }

    public final ContactItemBinding binding;
    public final SelectionListener listener;
    /** Set when the row is bound; a click before that has no contact to tick. */
    public ContactItem item;

    public ContactRow(ContactItemBinding binding, SelectionListener listener) {
        super(binding.cardView);
        this.binding = binding;
        this.listener = listener;
        binding.cardView.setOnClickListener(new ClickDispatcher(this, 17));
    }

    public final ContactItem getItem() {
        return item;
    }
}
