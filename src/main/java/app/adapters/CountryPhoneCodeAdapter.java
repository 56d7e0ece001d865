/*
 * Shows each ISO country code in the given array as a row with a localised name, its dialling code
 * and a flag, and builds the same row for the spinner and for its drop-down.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.dalvetix.R;

import app.util2.CountryCodes;
import phone.PhoneFormat;

public final class CountryPhoneCodeAdapter extends ArrayAdapter<String> {
    public String[] countries;

    public CountryPhoneCodeAdapter(final Context context, final String[] countries) {
        super(context, R.layout.list_item_country_phone_code, R.id.country_name, countries);
        this.countries = countries;

    }

    @Override
    public final View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCountryView(position, cnvtView, prnt);
    }

    @Override
    public final View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCountryView(pos, cnvtView, prnt);
    }

    /**
     * The name, dialling code and flag are all chosen by position, so CountryCodes.countryNameIds
     * must follow the same order as countries.
     */
    public final View getCountryView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String iso = null;
        if (countries != null) {
            iso = countries[position];
        } else {
            return row;
        }
        TextView txtTitle = (TextView) row.findViewById(R.id.country_name);
        txtTitle.setText(parent.getContext().getString(CountryCodes.countryNameIds[position]));

        String phoneCode = "";
        TextView phoneCodeView = (TextView) row.findViewById(R.id.country_code);
        // An ISO code that is not in phoneCodes leaves the code text empty.
        if (CountryCodes.phoneCodes.containsKey(iso)) {
            phoneCode = "+" + CountryCodes.phoneCodes.get(iso);
        }
        phoneCodeView.setText(phoneCode);

        ImageView imgItem = (ImageView) row.findViewById(R.id.flag);
        int id = PhoneFormat.getFlagResId(iso);
        // A flag resource id of 0 means no flag, and the image is cleared.
        if (id != 0) {
            imgItem.setImageResource(id);
        } else {
            imgItem.setImageDrawable(null);
        }
        // The "+code" text is stored as the row's tag, so a caller can read the chosen dialling
        // code from the view.
        row.setTag(phoneCode);
        return row;
    }
}
