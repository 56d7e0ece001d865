/*
 * Dialog fragment that shows a list of labels in a NumberPicker and, on OK, reports the chosen
 * index to the listener field set by the caller. newInstance packs the labels, starting index and
 * title into the arguments that onCreateDialog reads back.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import ru.dalvetix.R;

public class StringPickerDialogFragment extends DialogFragment {
    public StringPickerDialogFragment() {}

    public OnValueSelectedListener listener;

    public static StringPickerDialogFragment newInstance(String[] values, int selected, String title) {
        StringPickerDialogFragment fragment = new StringPickerDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray("labels", values);
        args.putInt("selected", selected);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_string_picker, null);

        final NumberPicker picker = view.findViewById(R.id.picker);

        // getArguments is expected to be non-null, as set by newInstance.
        String[] values = this.getArguments().getStringArray("labels");
        int selectedValue = this.getArguments().getInt("selected");
        String title = this.getArguments().getString("title");

        // Positions run from 0 to labels.length - 1, one per label, so labels needs at least one
        // entry and selected should fall in that range.
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setValue(selectedValue);
        // The label count equals the number of positions set above.
        picker.setDisplayedValues(values);

        builder.setTitle(title);
        builder.setView(view)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                if (StringPickerDialogFragment.this.listener != null) {
                    // Reports the position, not the label; with no listener the choice is dropped
                    // while the dialog still closes.
                    StringPickerDialogFragment.this.listener.onSelected(picker.getValue());
                }
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    public interface OnValueSelectedListener {
        void onSelected(int index);
    }
}
