/*
 * A phone entry widget made of a flag, a "+code" label and a number field, inflated from
 * view_country_phone. The country comes from a picker dialog over CountryCodes.countryIsoCodes or
 * is parsed out of a full number in setPhone. Both paths go through setCountryLetterCode, which
 * updates the flag, the label and the PhoneChangedListener. getFullPhone joins the label text with
 * the digits typed into the field. The show mode, read from a styled attribute, decides whether
 * the picker opens on click and whether the field is editable.
 */
package ru.dalvetix.screens.registration.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helpers.QueryBuilder;

import app.adapters.CountryPhoneCodeAdapter;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.PhoneFormatWatcher;


import androidx.core.util.Pair;

import ru.dalvetix.R;
import phone.PhoneFormat;

public class RegistrationCountryPhoneView extends LinearLayout {
    public View.OnClickListener countryClickListener;
    public CountryPhoneCodeAdapter countryAdapter;
    public EditText phoneInput;
    public PhoneChangedListener phoneChangedListener;
    public TextView countryPhoneCodeView;
    public ImageView flagView;
    public String countryPhoneCode;
    public String countryLetterCode;

    /**
     * Result of getFullPhone: the formatted international number and the country letter code.
     */
    public static final class FullPhone {
        public String number;
        public String countryCode;

        public FullPhone(String phoneNumber, String countryCode) {
            this.number = phoneNumber;
            this.countryCode = countryCode;
        }
    }

    public interface PhoneChangedListener {
        void onPhoneChanged();
    }

    public enum ShowMode {
        FULL,
        COMPACT,
        COMPACT_DISABLED,
        CAN_CALL
    }

    public String getCountryLetterCode() {
        return this.countryLetterCode;
    }

    public String getCountryPhoneCode() {
        // Reads the label rather than the field, so the value includes the "+" written by
        // setCountryLetterCode, for example "+7", and the field is overwritten with it.
        this.countryPhoneCode = this.countryPhoneCodeView.getText().toString();
        return this.countryPhoneCode;
    }

    public FullPhone getFullPhone() {
        String phone = getPhone();
        // An empty field gives an empty number rather than a bare code. Otherwise label "+7" and
        // digits "9001234567" give "+79001234567" before formatting.
        String fullNumber = AppUtils.isEmpty(phone) ? "" : getCountryPhoneCode() + phone;
        return new FullPhone(AppUtils.formatPhone(fullNumber), this.countryLetterCode);
    }

    public EditText getInputView() {
        return this.phoneInput;
    }

    public String getPhone() {
        String phoneText = this.phoneInput.getText().toString();
        // Strips every non-digit, so formatting characters in the field never reach callers.
        return PhoneFormat.digitsOnly(phoneText);
    }

    public void setCountryLetterCode(String letterCode) {
        // A null code leaves the current country unchanged.
        if (letterCode == null) {
            return;
        }
        int flagResId = PhoneFormat.getFlagResId(letterCode);
        ImageView flagView = this.flagView;
        int index = 0;
        // A zero resource id means no flag drawable for the code, so the flag is hidden.
        flagView.setVisibility(flagResId != 0 ? View.VISIBLE : View.GONE);
        if (flagResId != 0) {
            this.flagView.setImageResource(flagResId);
        }
        // The flag has already been updated above, but an unknown code changes neither the stored
        // code, the label nor the listener.
        if (AppUtils.isValidCountryCode(letterCode)) {
            this.countryLetterCode = letterCode;
            String phoneCode = String.valueOf(CountryCodes.phoneCodes.get(letterCode));
            while (true) {
                String[] isoCodes = CountryCodes.countryIsoCodes;
                if (index >= isoCodes.length || isoCodes[index].equals(letterCode)) {
                    break;
                }
                index++;
            }
            this.countryPhoneCode = phoneCode;
            this.countryPhoneCodeView.setText(QueryBuilder.withPrefix("+").append(String.valueOf(this.countryPhoneCode)).toString());
            // The listener is notified only when a valid code was applied.
            PhoneChangedListener listener = this.phoneChangedListener;
            if (listener != null) {
                getFullPhone();
                listener.onPhoneChanged();
            }
        }
    }

    public RegistrationCountryPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults that apply until a saved phone or a picker choice replaces them.
        this.countryLetterCode = "RU";
        this.countryPhoneCode = "7";
        this.countryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationCountryPhoneView.this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(R.string.choose_country);
                builder.setAdapter(RegistrationCountryPhoneView.this.countryAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // which indexes countryIsoCodes directly, since the adapter is built from
                        // the same array.
                        RegistrationCountryPhoneView.this.setCountryLetterCode(CountryCodes.countryIsoCodes[which]);
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
        inflate(getContext(), R.layout.view_country_phone, this);
        this.countryAdapter = new CountryPhoneCodeAdapter(getContext(), CountryCodes.countryIsoCodes);
        this.phoneInput = (EditText) findViewById(R.id.phone_number);
        this.countryPhoneCodeView = (TextView) findViewById(R.id.country_phone_code);
        this.flagView = (ImageView) findViewById(R.id.flag);
        // In the layout editor, watchers, the saved phone and the show-mode attribute are all
        // skipped.
        if (!isInEditMode()) {
            PhoneFormatWatcher watcher = new PhoneFormatWatcher(this.phoneInput);
            this.phoneInput.addTextChangedListener(watcher);
            this.phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
            this.phoneInput.setOnFocusChangeListener(watcher);
            String savedPhone = AppUtils.getSavedPhone(getContext());
            if (!AppUtils.isEmpty(savedPhone)) {
                // Prefills the field and the country from the stored phone.
                setPhone(savedPhone, null);
            }
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RegistrationCountryPhoneView, 0, 0);
            // The attribute value is used as a ShowMode ordinal, 0 to 3, and 1 (COMPACT) is the
            // default when it is absent.
            int showModeVal = ta.getInt(0, 1);
            ShowMode showMode = ShowMode.values()[showModeVal];
            // The TypedArray is released once the single value has been read.
            ta.recycle();
            setShowMode(showMode);
        }
    }

    public final void setPhone(String phone, String uktCode) {
        String code;
        // Null clears the field but keeps the selected country.
        if (phone == null) {
            this.phoneInput.setText("");
            return;
        }
        boolean hasPlus = phone.startsWith("+");
        // Every character that is not a decimal digit is removed, and a leading "+" is added back.
        // For example "+7 (900) 123-45-67" becomes "+79001234567".
        String rawPhone = phone.replaceAll("\\P{Nd}", "");
        if (hasPlus) {
            code = "+" + rawPhone;
        } else {
            code = rawPhone;
        }
        // The pair's first element is taken as the country letter code and the second as the
        // national part placed in the field; uktCode is passed through unchanged.
        Pair res = AppUtils.parsePhone(getContext(), code, uktCode);
        setCountryLetterCode((String) res.first);
        String other = (String) res.second;
        this.phoneInput.setText(other);
    }

    public void setPhoneChangedListener(PhoneChangedListener phoneChangedListener) {
        this.phoneChangedListener = phoneChangedListener;
    }

    public void setShowMode(ShowMode showMode) {
        // Only COMPACT makes the label and the flag open the picker. FULL and CAN_CALL differ only
        // in whether the field is enabled, and neither changes the flag's listener.
        switch (showMode) {
            case FULL:
                if (this.countryPhoneCodeView != null) {
                    this.countryPhoneCodeView.setOnClickListener(null);
                    this.countryPhoneCodeView.setEnabled(false);
                }
                if (this.phoneInput != null) {
                    this.phoneInput.setEnabled(true);
                    return;
                }
                return;
            case COMPACT:
                if (this.countryPhoneCodeView != null) {
                    this.countryPhoneCodeView.setOnClickListener(this.countryClickListener);
                    this.flagView.setOnClickListener(this.countryClickListener);
                    this.countryPhoneCodeView.setEnabled(true);
                }
                if (this.phoneInput != null) {
                    this.phoneInput.setEnabled(true);
                    return;
                }
                return;
            case COMPACT_DISABLED:
                if (this.countryPhoneCodeView != null) {
                    this.countryPhoneCodeView.setOnClickListener(null);
                    this.countryPhoneCodeView.setEnabled(false);
                    this.flagView.setOnClickListener(null);
                }
                if (this.phoneInput != null) {
                    this.phoneInput.setEnabled(false);
                    return;
                }
                return;
            case CAN_CALL:
                if (this.countryPhoneCodeView != null) {
                    this.countryPhoneCodeView.setOnClickListener(null);
                    this.countryPhoneCodeView.setEnabled(false);
                }
                if (this.phoneInput != null) {
                    this.phoneInput.setEnabled(false);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
