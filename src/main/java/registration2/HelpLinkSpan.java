/*
 * Clickable text span that opens the help screen when tapped, starting it through the fragment
 * with the fragment's host activity as the intent context.
 */
package registration2;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import ru.dalvetix.screens.HelpActivity;

public final class HelpLinkSpan extends ClickableSpan {
    public final Fragment fragment;

    public HelpLinkSpan(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), HelpActivity.class));
    }
}
