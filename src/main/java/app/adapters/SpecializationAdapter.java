/*
 * Shows master kinds as checkable rows and keeps the selection in a list that is shared with the
 * caller when one is passed in. getView checks a row when a selected kind's name matches it.
 * onItemClick toggles rows, adding or removing kinds while keeping at least one selected.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.MasterKind;

public final class SpecializationAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener
{
    public LayoutInflater inflater;
    public List<MasterKind> kinds;
    public List<MasterKind> selectedKinds;

    public SpecializationAdapter(Context context, List<MasterKind> data, List<MasterKind> selected) {
        super(context, R.layout.list_item_service, data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        kinds = data;
        // The caller's list is used directly rather than copied, so changes made here show up
        // there.
        selectedKinds = (selected != null) ? selected : new ArrayList<MasterKind>();
    }

    @Override
    public final Object getItem(int position) {
        return kinds.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        CheckedTextView element = (CheckedTextView) inflater.inflate(R.layout.list_item_specialization, parent, false);
        MasterKind currentMasterKind = kinds.get(position);
        element.setText(currentMasterKind.name);
        element.setChecked(false);
        for (MasterKind mk : selectedKinds) {
            // Empty names are skipped, because dropping the last character would make substring
            // throw.
            if (!mk.name.isEmpty()) {
                if (mk.name.equals(currentMasterKind.name)
                        ||
                    mk.name.substring(0, mk.name.length() - 1).equals(currentMasterKind.name)
                ) {
                    element.setChecked(true);
                }
            }
        }

        return element;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckedTextView element = (CheckedTextView) view;
        element.setChecked(!element.isChecked());
        if (element.isChecked()) {
            selectedKinds.add(kinds.get(position));
        } else {
            // Unchecking the last selected kind is undone, so a tap never leaves the selection
            // empty.
            if (selectedKinds.size() > 1) {
                for(MasterKind kind : selectedKinds) {
                    if (kind.name.equals(element.getText().toString())) {
                        // Removes the first kind with the shown name; breaking right away ends the
                        // loop over the list it just changed.
                        selectedKinds.remove(kind);
                        break;
                    }
                }
            } else {
                element.setChecked(true);
            }
        }
    }
}
