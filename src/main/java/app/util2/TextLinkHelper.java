package app.util2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Turns one phrase of a text view into a link with its own action.
 */
public final class TextLinkHelper {
    public final Context context;

    public TextLinkHelper(Context context) {
        this.context = context;
    }

    /**
     * Makes linkText, where the view's text holds it (case ignored), run the action when tapped.
     * A text without the phrase stays as it is.
     */
    public void setLink(TextView view, String linkText, Runnable action) {
        String text = view.getText().toString();
        int start = text.toLowerCase().indexOf(linkText.toLowerCase());
        if (start < 0) {
            return;
        }
        SpannableString spannable = new SpannableString(view.getText());
        spannable.setSpan(new LinkAction(action), start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
