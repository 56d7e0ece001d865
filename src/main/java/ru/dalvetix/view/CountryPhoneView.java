/*
 * Combines a country flag, a "+code" label and a number field into one phone input. setPhoneNumber
 * parses a number into a country letter code and local digits. setCountryLetterCode updates the
 * flag, the label and the change listener, and getFullPhone joins label and digits back into one
 * normalized number. Show modes decide which parts are editable and whether a country picker
 * dialog or a call button is wired. The call button opens a confirmation dialog whose handler, on
 * message 1, asks the hosting activity for the call permission.
 */
package ru.dalvetix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapters.CountryPhoneCodeAdapter;


import androidx.core.util.Pair;

import helpers.QueryBuilder;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.PhoneFormatWatcher;

import ui.widgets.CountryPhoneFocusListener;
import phone.PhoneFormat;

public class CountryPhoneView extends LinearLayout {
    /**
     * Zero, used as the search start index and for zero margins and padding.
     */
    public static final int INITIAL_VALUE = 0;
    public TextView codeView;
    public EditText phoneInput;
    public ImageView flagView;
    public CountryPhoneCodeAdapter countryAdapter;
    /**
     * Defaults until setCountryLetterCode accepts a known country; once getCountryPhoneCode runs,
     * countryPhoneCode holds the label text including the plus.
     */
    public String countryLetterCode = "RU";
    public String countryPhoneCode = "7";
    public CountryPickerClickListener countryPickerClickListener = new CountryPickerClickListener();
    public CallClickListener callClickListener = new CallClickListener();
    public PhoneChangedListener phoneChangedListener;
    public View.OnFocusChangeListener focusChangeListener;
    /**
     * Stays null unless the context is a BaseScreenActivity; while it is null, PhoneHandler
     * ignores every message.
     */
    public BaseScreenActivity.PermissionRequest permissionRequest;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the view.
     */
    public PhoneHandler handler = new PhoneHandler();

    public enum ShowMode {
        FULL,
        COMPACT,
        COMPACT_DISABLED,
        CAN_CALL
    }

    class CountryPickerClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(R.string.choose_country);
            // Dialog positions index CountryCodes.countryIsoCodes directly, which matches the
            // adapter because init builds it from the same array.
            builder.setAdapter(countryAdapter, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    setCountryLetterCode(CountryCodes.countryIsoCodes[i]);
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }

    protected class CallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String phone = getPhone();
            // An empty number shows no dialog; the handler goes to the dialog helper, and
            // PhoneHandler acts only on message what 1.
            if (!AppUtils.isEmpty(phone)) {
                AppUtils.showConfirmDialog(getContext(), handler, getResources().getString(R.string.new_session_wrong_time_alert_title), getResources().getString(R.string.alert_message_go_to_phone), getResources().getString(R.string.alert_dialog_yes), getResources().getString(R.string.alert_dialog_no));
            }
        }
    }

    class PhoneHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            int i = message.what;
            if (i == 1 && permissionRequest != null) {
                // The cast holds because permissionRequest is only created when the context is a
                // BaseScreenActivity.
                permissionRequest.requestIfNeeded((BaseScreenActivity) getContext());
            }
        }
    }

    public void init(Context context, AttributeSet attributeSet) {
        // Inflating into this layout must come before the findViewById calls below.
        View.inflate(getContext(), getLayoutResource(), this);
        this.countryAdapter = new CountryPhoneCodeAdapter(getContext(), CountryCodes.countryIsoCodes);
        this.phoneInput = (EditText) findViewById(R.id.phone_number);
        this.codeView = (TextView) findViewById(R.id.country_phone_code);
        this.flagView = (ImageView) findViewById(R.id.flag);

        // In the layout editor only the child views are bound; watchers, permission registration,
        // prefill and the show-mode attribute are skipped.
        if (!isInEditMode()) {
            if(context instanceof BaseScreenActivity) {
                // Registers a CALL_PHONE request with request code 8384 in the activity's request
                // list, paired with a CopyPhoneTask for this view.
                permissionRequest = new BaseScreenActivity.PermissionRequest(android.Manifest.permission.CALL_PHONE,
                        new CopyPhoneTask(this, context), 8384);
                ((BaseScreenActivity) context).permissionRequests.add(permissionRequest);
            }
            PhoneFormatWatcher phoneMaskWatcher = new PhoneFormatWatcher(phoneInput);
            // The mask watcher is added before CountryPhoneTextWatcher, so it sees each edit
            // first; the focus listener gets the same watcher instance.
            phoneInput.addTextChangedListener(phoneMaskWatcher);
            phoneInput.addTextChangedListener(new CountryPhoneTextWatcher(this));
            phoneInput.setOnFocusChangeListener(new CountryPhoneFocusListener(this, phoneMaskWatcher));

            String devicePhoneNumber = AppUtils.getDevicePhoneNumber(getContext());
            if (!AppUtils.isEmpty(devicePhoneNumber)) {
                // Prefills from the device number when one is available, which can also switch the
                // country.
                setPhoneNumber(devicePhoneNumber, null);
            }

            TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.CountryPhoneView, 0, 0);
            // The attribute value indexes ShowMode by declaration order and defaults to 1,
            // COMPACT; a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            ShowMode showMode = ShowMode.values()[a.getInt(0, 1)];
            a.recycle();
            setShowMode(showMode);
        }
    }

    public final void setPhoneNumber(String phoneFull, String countryCodeFull) {
        // Null clears only the number; the country stays as it was.
        if (phoneFull == null) {
            phoneInput.setText("");
            return;
        }
        boolean hasPlus = phoneFull.startsWith("+");
        // Drops every character that is not a decimal digit and restores a leading plus, so "+7
        // (495) 123-45-67" becomes "+74951234567".
        String phone = phoneFull.replaceAll("\\P{Nd}", "");
        if (hasPlus) {
            phone = "+" + phone;
        }
        // The parser's first value is used as the country letter code and its second as the local
        // number; the country is set before the text.
        Pair countryInfo = AppUtils.parsePhoneNumber(getContext(), phone, countryCodeFull);
        setCountryLetterCode((String) countryInfo.first);
        phoneInput.setText((String) countryInfo.second);
    }

    public int getLayoutResource() {
        return R.layout.view_country_phone;
    }

    public void setCountryLetterCode(String countryLetterCode) {
        if (countryLetterCode == null) {
            return;
        }
        // The flag changes even for a code that then fails the known-country check, which leaves
        // both codes and the label unchanged.
        int resource = PhoneFormat.getFlagResource(countryLetterCode);
        this.flagView.setVisibility(resource != 0 ? View.VISIBLE : View.GONE);
        if (resource != 0) {
            flagView.setImageResource(resource);
        }
        if (!AppUtils.isKnownCountry(countryLetterCode)) {
            return;
        }

        this.countryLetterCode = countryLetterCode;
        String countryPhoneCode = String.valueOf(CountryCodes.phoneCodes.get(countryLetterCode));
        String[] strArr = CountryCodes.countryIsoCodes;
        int i = INITIAL_VALUE;
        while (i < strArr.length && !strArr[i].equals(countryLetterCode)) {
            i++;
        }
        this.countryPhoneCode = countryPhoneCode;
        // The label reads "+" followed by the phone code, for example "+7" when the code is 7.
        this.codeView.setText(QueryBuilder.builderOf("+").append(String.valueOf(this.countryPhoneCode)).toString());
        PhoneChangedListener phoneChangedListener = this.phoneChangedListener;
        if (phoneChangedListener != null) {
            // getFullPhone rewrites countryPhoneCode from the label text before the listener runs;
            // its return value is not used.
            getFullPhone();
            phoneChangedListener.onPhoneChanged();
        }
    }

    public String getPhone() {
        return PhoneFormat.stripFormatting(this.phoneInput.getText().toString());
    }

    public void setShowMode(ShowMode showMode) {
        // The null checks let this run before the views are bound; COMPACT and COMPACT_DISABLED
        // touch flagView only when codeView is bound.
        switch (showMode) {
            case FULL:
                if(codeView != null) {
                    codeView.setOnClickListener(null);
                    codeView.setEnabled(false);
                }
                if (phoneInput != null) {
                    phoneInput.setEnabled(true);
                    return;
                }
                return;
            case COMPACT:
                if(codeView != null) {
                    codeView.setOnClickListener(countryPickerClickListener);
                    flagView.setOnClickListener(countryPickerClickListener);
                    codeView.setEnabled(true);
                }
                if (phoneInput != null) {
                    phoneInput.setEnabled(true);
                    return;
                }
                return;
            case COMPACT_DISABLED:
                if(codeView != null) {
                    codeView.setOnClickListener(null);
                    codeView.setEnabled(false);
                    flagView.setOnClickListener(null);
                }
                if (phoneInput != null) {
                    phoneInput.setEnabled(false);
                    return;
                }
                return;
            case CAN_CALL:
                if(codeView != null) {
                    codeView.setOnClickListener(null);
                    codeView.setEnabled(false);
                }
                // The call button must exist in the inflated layout, since it is used without a
                // null check.
                ImageView imageView = (ImageView) findViewById(R.id.call_button);
                imageView.setOnClickListener(callClickListener);
                if (phoneInput != null) {
                    this.phoneInput.setEnabled(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public CountryPhoneView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // init runs from the constructor, so a subclass override of getLayoutResource is called
        // before that subclass's own fields are initialised.
        init(context, attributeSet);
    }

    public final void applyCompactLayout() {
        // Hides the call button and sets the flag's left margin and the input's left padding to
        // half of the pixel value for 8 dp.
        int dpToPx = AppUtils.dpToPx(8.0f, getContext());
        findViewById(R.id.call_button).setVisibility(View.GONE);
        LayoutParams layoutParams = (LayoutParams) this.flagView.getLayoutParams();
        layoutParams.setMargins(dpToPx / 2, INITIAL_VALUE, INITIAL_VALUE, INITIAL_VALUE);
        this.phoneInput.setPadding(dpToPx / 2, INITIAL_VALUE, INITIAL_VALUE, INITIAL_VALUE);
    }

    /**
     * Uses the input field's window token; the literal is the input method service name.
     */
    public final void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.phoneInput.getWindowToken(), 0);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusListener) {
        // The listener is only stored and not registered on this layout, so the layout's own focus
        // changes do not reach it.
        this.focusChangeListener = focusListener;
    }

    public String getCountryLetterCode() {
        return countryLetterCode;
    }

    public String getCountryPhoneCode() {
        // Reads the shown label, plus sign included, and also overwrites countryPhoneCode with it.
        String code = this.codeView.getText().toString();
        this.countryPhoneCode = code;
        return code;
    }

    public FullPhone getFullPhone() {
        String str;
        String phone = getPhone();
        // An empty number yields an empty string rather than a bare country code. Otherwise label
        // and digits are joined, so "+7" and "9123456789" give "+79123456789" before
        // normalization.
        if (AppUtils.isEmpty(phone)) {
            str = "";
        } else {
            str = getCountryPhoneCode() + phone;
        }
        return new FullPhone(AppUtils.normalizePhone(str), this.countryLetterCode);
    }

    public void setPhoneChangedListener(PhoneChangedListener phoneChangedListener) {
        this.phoneChangedListener = phoneChangedListener;
    }

    /**
     * Pairs the normalized number with the country letter code current at the time of the call.
     */
    public static final class FullPhone {
        public String fullPhone;
        public String countryCode;

        public FullPhone(String fullPhone, String countryCode) {
            this.fullPhone = fullPhone;
            this.countryCode = countryCode;
        }
    }

    /**
     * Notified after setCountryLetterCode accepts a known country.
     */
    public interface PhoneChangedListener {
        void onPhoneChanged();
    }
}
