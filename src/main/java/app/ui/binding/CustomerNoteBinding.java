package app.ui.binding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the client note screen (activity_db_customer_note_edit): the note field and the save
 * action.
 */
public final class CustomerNoteBinding {
    public final LinearLayout rootView;
    public final EditText noteInput;
    public final TextView saveView;

    public CustomerNoteBinding(LinearLayout rootView, EditText noteInput, TextView saveView) {
        this.rootView = rootView;
        this.noteInput = noteInput;
        this.saveView = saveView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
