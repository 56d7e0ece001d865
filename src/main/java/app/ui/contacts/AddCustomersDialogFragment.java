/*
 * Shows a borderless dialog offering two ways to add customers and passes the choice on.
 * onCreateDialog drops the title and makes the window background transparent, so the inflated
 * layout draws its own frame. onCreateView binds the views, applies fonts and wires the buttons.
 * Export clicks go to a ClickDispatcher, while the manual button and the close icon dismiss the
 * dialog themselves.
 */
package app.ui.contacts;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.registration3.ClickDispatcher;

import fonts.AppTypefaces;

import ru.dalvetix.R;

public class AddCustomersDialogFragment extends DialogFragment {

    public static final int DEFAULT_MODE = 0;

    /**
     * Implemented by the target fragment to hear about the choice; when the target does not
     * implement it, the manual button only closes the dialog.
     */
    public interface AddCustomersDialogListener {
        void onExportSelected();
        void onAddManuallySelected();
    }

    /**
     * Assigned in onCreateView and null until it runs.
     */
    public ImageView closeButton;
    public TextView titleView;
    public TextView textView;
    public Button exportButton;
    public Button addManuallyButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment adds the returned view itself; the container
        // only supplies layout parameters.
        View v = inflater.inflate(R.layout.fragment_dialog_db_add_customers, container, false);

        closeButton = v.findViewById(R.id.close);
        ImageView imageView = v.findViewById(R.id.image);
        titleView = v.findViewById(R.id.title);
        textView = v.findViewById(R.id.text);
        addManuallyButton = v.findViewById(R.id.add_manually);
        exportButton = v.findViewById(R.id.export);

        AppTypefaces.apply(AppTypefaces.gilroyBold, titleView);
        AppTypefaces.apply(AppTypefaces.regular, textView);
        AppTypefaces.apply(AppTypefaces.gilroyMedium, addManuallyButton, exportButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Export clicks are handled by a ClickDispatcher that receives this fragment and the code
        // 23.
        exportButton.setOnClickListener(new ClickDispatcher(this, 23));

        // Like ClickDispatcher 23 for the other button: the target fragment is told when it
        // listens, and the dialog closes either way.
        addManuallyButton.setOnClickListener(view -> {
            if (getTargetFragment() instanceof AddCustomersDialogListener) {
                ((AddCustomersDialogListener) getTargetFragment()).onExportSelected();
            }
            dismiss();
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, and
        // onCreateDialog runs before onCreateView, so it is done here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
