/*
 * Shows an address as one line of text, with a separate edit mode that has street and building
 * fields. The constructor inflates the layout, starts in view mode and attaches shared
 * editor-action and click listeners to the fields and buttons. applyAddress joins the fields into
 * the displayed text and goes back to view mode. getAddressString and setAddressString read and
 * write that displayed text directly.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.AppUtils;

import ru.dalvetix.R;

import ui.widgets.AddressClickListener;
import ui.widgets.AddressEditorActionListener;

public class AddressView extends FrameLayout {

    public TextView addressAllView;
    public TextView editView;
    public EditText streetField;
    public EditText buildingField;
    public ImageView applyButton;
    public ImageView cancelButton;
    public LinearLayout viewLayout;
    public LinearLayout editLayout;

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated with attachToRoot false and then added explicitly by addView
        // below. The lookups in between run on the detached view.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_address, this, false);

        addressAllView = view.findViewById(R.id.view_address_all);
        editView = view.findViewById(R.id.view_address_edit);
        streetField = view.findViewById(R.id.view_address_street);
        buildingField = view.findViewById(R.id.view_address_building);
        applyButton = view.findViewById(R.id.apply);
        cancelButton = view.findViewById(R.id.cancel);
        viewLayout = view.findViewById(R.id.view_layout);
        editLayout = view.findViewById(R.id.edit_layout);

        addView(view);

        //Init start state
        viewLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        // One listener instance is shared by both fields, and one click listener is shared by the
        // edit, apply and cancel views. Each receives this view so it can act on its fields.
        TextView.OnEditorActionListener editorActionListener = new AddressEditorActionListener(this);
        streetField.setOnEditorActionListener(editorActionListener);
        buildingField.setOnEditorActionListener(editorActionListener);

        OnClickListener clickListener = new AddressClickListener(this);
        editView.setOnClickListener(clickListener);
        applyButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Street and building are joined with a comma. For example, "Main" and "5" give "Main, 5", and
     * "Main" with an empty building gives "Main". If the street is empty, nothing changes: the
     * display text stays the same and the edit layout stays as it is.
     */
    public static void applyAddress(AddressView addressView) {
        String street = addressView.streetField.getText().toString();
        String building = addressView.buildingField.getText().toString();

        StringBuilder builder = new StringBuilder();
        if (!street.isEmpty()) {
            builder.append(street);
            if (!building.isEmpty()) {
                builder.append(", ");
                builder.append(building);
            }
            addressView.addressAllView.setText(builder.toString());
            addressView.viewLayout.setVisibility(View.VISIBLE);
            addressView.editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the displayed text, not the field contents. Edits that were never applied are not
     * included.
     */
    public String getAddressString() {
        return addressAllView.getText().toString();
    }

    public void setAddressString(String address) {
        addressAllView.setText(address);
    }

    /**
     * Hides the keyboard for both fields before calling super, while the fields are still
     * attached.
     */
    @Override
    public final void onDetachedFromWindow() {
        AppUtils.hideKeyboard(getContext(), streetField);
        AppUtils.hideKeyboard(getContext(), buildingField);

        super.onDetachedFromWindow();
    }
}
