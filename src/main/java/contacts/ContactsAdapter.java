package contacts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import app.ui.binding.ContactItemBinding;
import ru.dalvetix.model.Contact;

/**
 * Client rows of the contacts screen, kept sorted by name. Outside selection mode a tap opens the
 * client and, when checkable, a long press starts selection mode; in selection mode a tap ticks or
 * unticks the row.
 */
public final class ContactsAdapter extends RecyclerView.Adapter<ContactViewHolder>
        implements ContactViewHolder.ContactActionListener {

    public interface ContactsAdapterListener {
        void onContactClicked(Contact contact);

        void onItemChanged(ContactItem contactItem);

        void onSelectionChanged(boolean selected);
    }

    public final SortedList<ContactItem> items = new SortedList<>(ContactItem.class, new SortedListAdapterCallback<ContactItem>(this) {
        @Override
        public int compare(ContactItem first, ContactItem second) {
            int byName = nameOf(first).compareToIgnoreCase(nameOf(second));
            return byName != 0 ? byName : Integer.compare(first.contact.id, second.contact.id);
        }

        @Override
        public boolean areContentsTheSame(ContactItem oldItem, ContactItem newItem) {
            return oldItem.selected == newItem.selected && oldItem.contact.equals(newItem.contact)
                    && TextUtils.equals(oldItem.contact.phone, newItem.contact.phone)
                    && TextUtils.equals(nameOf(oldItem), nameOf(newItem))
                    && oldItem.contact.isBlocked() == newItem.contact.isBlocked();
        }

        @Override
        public boolean areItemsTheSame(ContactItem item1, ContactItem item2) {
            return item1.contact.id == item2.contact.id;
        }
    });

    public ContactsAdapterListener listener;
    /** In selection mode every row shows its tick and a tap toggles it. */
    public boolean selectionMode;
    /** A long press may start selection mode. */
    public boolean checkable;
    public boolean selectionEnabled = true;
    public boolean multiSelectEnabled = true;
    public boolean editable = true;
    public boolean notifyOnChange;
    public boolean hasHeader;
    public boolean animated;
    /** Whether the last row is part of the range rebound after a selection change. */
    public boolean showsLastItem = true;
    /** Space in dp below the last row, so the bottom buttons do not cover it. */
    public int bottomPadding = 86;

    static String nameOf(ContactItem item) {
        String name = item.contact.getName();
        return name == null ? "" : name;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContactItemBinding binding = ContactItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new ContactViewHolder(binding, this, true);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(items.get(position), selectionMode, position == items.size() - 1, bottomPadding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Rebinds every row, e.g. after the selection mode changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Unticks every row and leaves selection mode. */
    public void cancelSelection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        selectionMode = false;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(false);
        }
    }

    @Override
    public void onToggle(ContactItem item) {
        if (listener != null) {
            listener.onItemChanged(item);
        }
    }

    @Override
    public void onInvite(Contact contact) {
        if (listener != null && contact != null) {
            listener.onContactClicked(contact);
        }
    }

    /** The long press on a row: starts selection mode where selecting is allowed. */
    @Override
    public void onDismiss() {
        if (selectionMode || !checkable || !selectionEnabled || !multiSelectEnabled) {
            return;
        }
        selectionMode = true;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }
}
