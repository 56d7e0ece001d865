package spans;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import ru.dalvetix.screens.WebViewActivity;

/**
 * The "VK" words of an FAQ article: opens the support community's messages, as the help screen's
 * VK button does.
 */
public final class VkSpan extends ClickableSpan {
    public final Activity activity;

    public VkSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url_extra", "https://vk.me/examplesalon");
        activity.startActivity(intent);
    }
}
