/*
 * Holds the activity that starts the payment page and the activity class that shows it, which the
 * constructor sets to WebViewActivity. BooleanFlag is a mutable boolean holder.
 */
package payment;

import android.app.Activity;

import ru.dalvetix.screens.WebViewActivity;

public final class PaymentHost {

    public Activity activity;
    public Class<? extends Activity> targetActivity;

    public PaymentHost(Activity activity) {
        this.activity = activity;
        this.targetActivity = WebViewActivity.class;
    }

    public static final class BooleanFlag {

        public boolean enabled;

        public BooleanFlag(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
