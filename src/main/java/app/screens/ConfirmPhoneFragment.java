/*
 * Collects a phone-confirmation code and drives the resend countdown shown under it.
 * continueListener is read here but never assigned, so it must be set before onCreateView. It is
 * attached to the continue button and, in modal mode, to both custom action-bar buttons. The
 * send-again link also calls it once the timer has expired. The fragment registers with the shared
 * ResendTimer.instance in onCreateView and unregisters in onDetach, and between those calls
 * onStarted, onTick and onFinished rewrite the send-again text. buildTokenMap turns the entered
 * code into a map for the caller.
 */
package app.screens;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.api.callbacks.SalonRepository;
import app.registration2.ResendTimer;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.view.FontedEditTextView;
import ru.dalvetix.view.TransparentButton;

public class ConfirmPhoneFragment extends BaseFragment implements ResendTimer.TimerListener {
    /**
     * Buttons get whatever value this field holds when onCreateView runs. The send-again click
     * reads it again at click time.
     */
    public View.OnClickListener continueListener;
    public FontedEditTextView codeField;
    public TextView sendAgainView;
    public TextView troubleshootingView;
    /**
     * This field is set only in modal mode. onDetach uses null here to tell that there is no
     * custom view to turn off.
     */
    public ActionBar actionBar;

    public ConfirmPhoneFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        // With a null root, layout params from the XML root are not resolved against a parent.
        final View inflate = inflater.inflate(R.layout.fragment_registration_confirm_phone_customer_profile, (ViewGroup)null);
        this.codeField = (FontedEditTextView)inflate.findViewById(R.id.frag_edittv_code);
        this.troubleshootingView = (TextView)inflate.findViewById(R.id.code_troubleshooting);
        final TransparentButton transparentButton = (TransparentButton)inflate.findViewById(R.id.btn_reg_continue);
        transparentButton.setOnClickListener(this.continueListener);
        (this.sendAgainView = (TextView)inflate.findViewById(R.id.tv_send_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // While the countdown runs, a tap does nothing. Once the timer has expired, the
                // tap triggers the continue action and restarts the countdown, so the next resend
                // waits again.
                if (ResendTimer.instance.isExpired()) {
                    ConfirmPhoneFragment.this.continueListener.onClick(view);
                    ResendTimer.instance.startCountdown();
                }
            }
        });
        // Modal mode is opt-in through the "use_modal_mode" argument. With no arguments or a false
        // flag, the inline continue button stays.
        if (this.getArguments() != null && this.getArguments().getBoolean("use_modal_mode", false)) {
            this.actionBar = this.getActivity().getActionBar();
            this.actionBar.setDisplayShowHomeEnabled(false);
            this.actionBar.setDisplayShowTitleEnabled(false);
            final View inflate2 = inflater.inflate(R.layout.action_bar_edit_layout, (ViewGroup)null);
            this.actionBar.setCustomView(inflate2);
            this.actionBar.setDisplayShowCustomEnabled(true);
            final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
            if (currentMaster != null) {
                // The master's registration_status is set to "confirm_phone" and sent through
                // updateMaster with a fresh ApiCallback. The reply is not inspected here.
                currentMaster.registration_status = "confirm_phone";
                SalonRepository.getInstance().updateMaster(currentMaster, new SalonRepository.ApiCallback<>());
            }
            ((TransparentButton)inflate2.findViewById(R.id.action_bar_button_ok)).setOnClickListener(this.continueListener);
            ((TransparentButton)inflate2.findViewById(R.id.action_bar_button_cancel)).setOnClickListener(this.continueListener);
            // The inline button is hidden because the action-bar ok and cancel buttons both call
            // continueListener instead.
            transparentButton.setVisibility(View.GONE);
        }
        ResendTimer.instance.startCountdown();
        // Registration is undone in onDetach. Until then, the timer's callbacks update
        // sendAgainView.
        ResendTimer.instance.register(this);
        this.troubleshootingView.setVisibility(View.VISIBLE);
        // Both spans cover the same range, length - 17 to length, so the clickable part is exactly
        // the green part. For a 60-character text that is indices 43 to 60.
        final SpannableString spannableString = new SpannableString(this.troubleshootingView.getText().toString());
        // The last 17 characters of the text act as a link
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                // The empty second argument is passed to openSupport as it is.
                AppUtils.openSupport(ConfirmPhoneFragment.this.getActivity(), "");
            }
        }, spannableString.length() - 17, spannableString.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.main_green)), spannableString.length() - 17, spannableString.length(), 0);
        this.troubleshootingView.setText((CharSequence)spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps. Without it the text
        // would show green but do nothing.
        this.troubleshootingView.setMovementMethod(LinkMovementMethod.getInstance());
        return inflate;
    }

    @Override
    public void onDetach() {
        // Unregistering stops the shared timer from calling onTick on a fragment whose views are
        // gone.
        ResendTimer.instance.unregister(this);
        if (this.actionBar != null) {
            // This turns off the custom action-bar view that modal mode switched on.
            this.actionBar.setDisplayShowCustomEnabled(false);
        }
        super.onDetach();
    }

    @Override
    public void onStarted(final int n) {
        // onStarted and onTick both format the wait text with n. onStarted also sets the dark
        // color, which onFinished replaces with main_green.
        this.sendAgainView.setText(this.getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, Integer.valueOf(n)));
        this.sendAgainView.setTextColor(-16777216);
    }

    @Override
    public void onFinished() {
        this.sendAgainView.setText(R.string.registration_customer_confirm_phone_bottom_subtitle);
        this.sendAgainView.setTextColor(this.getResources().getColor(R.color.main_green));
    }

    @Override
    public void onTick(final int n) {
        this.sendAgainView.setText(this.getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, Integer.valueOf(n)));
    }

    @Override
    public void onPause() {
        ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.codeField.getWindowToken(), 0);
        super.onPause();
    }

    /**
     * Blank input shows a toast and returns null, not an empty map, so callers must check for
     * null. Entering "1234" gives {"token": "1234"}.
     */
    public Map<String, String> buildTokenMap() {
        final String string = this.codeField.getText().toString();
        if (AppUtils.isBlank(string)) {
            AppUtils.showToast(this.getActivity(), R.string.registration_toast_text_empty);
            return null;
        }
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", string);
        return hashMap;
    }
}
