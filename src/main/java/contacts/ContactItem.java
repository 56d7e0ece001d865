package contacts;

import ru.dalvetix.model.Contact;

/**
 * One client in a selectable list: the contact and whether it is selected (ticked).
 */
public final class ContactItem {
    public final Contact contact;
    public boolean selected;

    public ContactItem(Contact contact, boolean selected) {
        this.contact = contact;
        this.selected = selected;
    }
}
