/*
 * Edits a note and returns it to the calling activity. The note field must be set before the view
 * is created, because it fills the edit box then. The accept item hides the keyboard, puts the
 * text in the "note" extra with RESULT_OK and finishes the activity.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ru.dalvetix.R;
import ru.dalvetix.screens.ContactActivity;

public class NoteEditFragment extends BaseFragment {
    public String note;
    public EditText noteEdit;

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Replaces any existing items with the edit-note menu.
        menu.clear();
        inflater.inflate(R.menu.edit_note_menu, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_accept) {
            ((ContactActivity)getActivity()).hideKeyboard();
            Intent intent = new Intent();
            intent.putExtra("note", noteEdit.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_note, null);

        noteEdit = (EditText) view.findViewById(R.id.edit_note);
        // A null note leaves the box empty.
        noteEdit.setText(note, TextView.BufferType.EDITABLE);
        return view;
    }
}
