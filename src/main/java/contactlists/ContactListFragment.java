package contactlists;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

/** A fragment listing contacts; showItems replaces what it lists. */
public class ContactListFragment extends Fragment {
    public final ArrayList<Object> items = new ArrayList<>();

    public static void showItems(ContactListFragment fragment, List<?> list) {
        fragment.items.clear();
        if (list != null) {
            fragment.items.addAll(list);
        }
    }
}
