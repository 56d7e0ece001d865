package app.util2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Makes the web addresses and mail addresses in a help text open when tapped.
 */
public final class HelpLinkHelper {
    public final Context context;

    public HelpLinkHelper(Context context) {
        this.context = context;
    }

    /** The view's text as a spannable with its addresses turned into links. */
    public Spannable linkify(TextView view) {
        SpannableString text = new SpannableString(view.getText());
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        return text;
    }

    /** Shows the view's text with working links. */
    public void attachTo(TextView view) {
        view.setText(linkify(view));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
