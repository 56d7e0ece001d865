/*
 * A clickable text span that opens WebViewActivity from the hint screen, passing a fixed page
 * address under the url_extra key.
 */
package session.menu;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;

public final class MenuHintLinkSpan extends ClickableSpan {
    public final MenuHintActivity activity;

    public MenuHintLinkSpan(MenuHintActivity menuHintActivity) {
        this.activity = menuHintActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url_extra", "https://masters.example/catalog");
        activity.startActivity(intent);
    }
}
