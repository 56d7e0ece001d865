/*
 * Phone sign-in screen: it prefills a country phone view, shows a wait line while ResendTimer
 * counts down, and lets the user continue only when no countdown is active. onCreateView builds
 * the view and click handling, then onViewCreated fills the number, registers for timer updates
 * and clears session data; onDetach unregisters. The continue action itself comes from the public
 * onContinueClick field, which this class never assigns.
 */
package app.registration2;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Objects;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import androidx.core.util.Pair;
import app.screens.BaseFragment;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.view.CountryPhoneView;

public class PhoneLoginFragment extends BaseFragment implements ResendTimer.TimerListener {
    /**
     * Built from the fully qualified class name, so it differs from tags built the same way in
     * other classes.
     */
    public static final String TAG = PhoneLoginFragment.class.getName() + ".TAG";
    public CountryPhoneView phoneView;
    public TextView resendText;

    public PhoneLoginFragment() {
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_login_phone, null);

        phoneView = (CountryPhoneView) root.findViewById(R.id.country_phone_view);

        View.OnClickListener onContLogin = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while onContinueClick is null or while a countdown is still
                // running, so the user cannot continue before the resend wait ends.
                if (onContinueClick != null && ResendTimer.instance.isExpired()) {
                    onContinueClick.onClick(view);
                }
            }
        };

        View linearLayout = root.findViewById(R.id.customer_phone_login);
        linearLayout.setOnClickListener(onContLogin);

        // The platform ActionBar can be null; then only the in-layout view can trigger continue.
        ActionBar actionBar = getActivity().getActionBar();

        if (actionBar != null) {
            TextView customClose = (TextView) LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.view_login_button, null);

            customClose.setText(R.string.phone_login_close);

            // WRAP_CONTENT width, full height and right plus center-vertical gravity put the label
            // at the right end of the bar.
            customClose.setLayoutParams(new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL
            ));

            actionBar.setCustomView(customClose);
            actionBar.setDisplayShowCustomEnabled(true);

            // Shares onContLogin, so the action-bar label passes the same null and timer checks as
            // the layout.
            customClose.setOnClickListener(onContLogin);
        }

        TextView help = root.findViewById(R.id.customer_login_help);

        resendText = root.findViewById(R.id.tv_send_again);

        // The whole help text becomes one clickable span that opens an email chooser for the
        // support address, with empty subject and body.
        SpannableString ss = new SpannableString(help.getText());
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@company.example", null)
                );
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(
                        emailIntent, getString(R.string.send_email_with))
                );
            }
        }, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(getResources().
                getColor(R.color.main_green)), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        help.setMovementMethod(LinkMovementMethod.getInstance());
        help.setText(ss);

        // Throws NullPointerException if the analytics singleton is not set.
        Objects.requireNonNull(Analytics.instance);

        return root;
    }

    @Override
    public final void onDetach() {
        // ResendTimer is process-wide, so unregistering here stops it from calling into this
        // fragment's views after detach.
        ResendTimer.instance.unregister(this);
        super.onDetach();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A number from AppUtils is used as is; the profile lookup below runs only when it is null
        // or empty.
        String phoneNumber = AppUtils.getPhoneNumber(getActivity());

        if(TextUtils.isEmpty(phoneNumber)){
            // fall back to the phone number from the device owner's profile
            final String[] PROJECTION_PHONE = new String[] {
                    Phone.NUMBER,
                    Phone.IS_PRIMARY,
                    Phone.LABEL,
                    Phone.TYPE,
                    Phone.DATA,
                    Phone.IS_PRIMARY,
                    ContactsContract.Contacts.Photo.PHOTO_URI,
                    Phone.MIMETYPE
            };

            String DATA = "data";
            // Queries the data rows of the device owner's profile, keeping only phone rows and
            // ordering primary ones first.
            Cursor c = getActivity().getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, DATA),
                    PROJECTION_PHONE,
                    ContactsContract.Data.MIMETYPE + "=?",
                    new String [] {Phone.CONTENT_ITEM_TYPE},
                    Phone.IS_PRIMARY + " DESC"
            );
            if (c != null){
                // Only the first row is read, so the primary row's index 4 (Phone.DATA) is what
                // remains.
                if (c.moveToFirst()) {
                    phoneNumber = c.getString(4);
                }
                c.close();
            }
        }

        // The raw Pair is cast per element: first goes to the view as the country letter code,
        // second as the number.
        if(!TextUtils.isEmpty(phoneNumber)){
            Pair countryInfo = AppUtils.parsePhoneNumber(getActivity(), phoneNumber, null);
            phoneView.setPhoneNumber((String) countryInfo.second, (String) countryInfo.first);
            phoneView.setCountryLetterCode((String) countryInfo.first);
        } else {
            // With no number found, the view starts empty with the RU country code.
            phoneView.setPhoneNumber("", "RU");
            phoneView.setCountryLetterCode("RU");
        }

        // register calls onStarted or onFinished right away, which is fine here because resendText
        // was set in onCreateView.
        ResendTimer.instance.register(this);
        // As on the other sign-in screens, any earlier session is cleared before a new login.
        SalonRepository.getInstance().clearSessionData();
    }

    @Override
    public final void onStarted(int seconds) {
        // onStarted and onTick format the same wait string with the seconds left, e.g. 60 when a
        // first-attempt countdown starts.
        resendText.setVisibility(View.VISIBLE);
        resendText.setText(getString(
                R.string.registration_customer_confirm_phone_bottom_subtitle_wait, seconds
        ));
    }

    @Override
    public final void onFinished() {
        // GONE also frees the line's space in the layout.
        resendText.setVisibility(View.GONE);
    }

    @Override
    public final void onTick(int seconds) {
        resendText.setText(getString(
                R.string.registration_customer_confirm_phone_bottom_subtitle_wait, seconds
        ));
    }

    @Override
    public final void onPause() {
        phoneView.hideKeyboard();
        super.onPause();
    }

    /**
     * Read on every tap, so it can be assigned after the view is built.
     */
    public View.OnClickListener onContinueClick;
}
