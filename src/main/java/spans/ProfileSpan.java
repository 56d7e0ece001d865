package spans;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.WebViewActivity;

/**
 * The link to the master's own page in the "profile" FAQ article: opens that page.
 */
public final class ProfileSpan extends ClickableSpan {
    public final Activity activity;
    public final Master master;

    public ProfileSpan(Activity activity, Master master) {
        this.activity = activity;
        this.master = master;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url_extra", master.getMoiprofiLinkOrEmpty());
        activity.startActivity(intent);
    }
}
