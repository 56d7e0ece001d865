/*
 * Inflates the first registration layout and wires its text links. The help text becomes a single
 * clickable span that opens the help screen. The agreement text gets two inline links, one opening
 * the user agreement page in a web view activity and one running a TaskRunnable. reset does
 * nothing.
 */
package registration2;

import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import registration.fragment.BaseRegistrationDelegate;
import app.dispatch.TaskRunnable;
import app.util2.TextLinkHelper;
import ru.dalvetix.screens.WebViewActivity;

import ru.dalvetix.R;

public final class RegistrationLayout extends BaseRegistrationDelegate {
    public RegistrationLayout(final Fragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
        TextView textView = (TextView) this.view.findViewById(R.id.reg_help);
        SpannableString spannableString = new SpannableString(textView.getText());
        // The span covers the whole text, from 0 to its length, so a tap anywhere on it opens
        // help.
        spannableString.setSpan(new HelpLinkSpan(fragment), 0, spannableString.length(), 0);
        // The color int -1 is 0xFFFFFFFF, which is opaque white.
        spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 0);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan's onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        FragmentActivity activity = fragment.getActivity();
        TextView agreementText = (TextView) this.view.findViewById(R.id.user_agreement);
        TextLinkHelper linkBuilder = new TextLinkHelper(activity);
        // The linked words come from a string resource and are matched inside the agreement text.
        linkBuilder.setLink(agreementText, activity.getString(R.string.onboarding2_user_agreement_link_agreement), () -> {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url_extra", "https://app.example/user_agreement/");
            activity.startActivity(intent);
        });
        linkBuilder.setLink(agreementText, activity.getString(R.string.onboarding2_user_agreement_link_policy), new TaskRunnable(activity, 25));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_registration_1;
    }

    @Override
    public final void reset() {
    }
}
