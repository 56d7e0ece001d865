/*
 * Shows one information screen about a notification channel, described by a NotificationInfo
 * parcel. start stores the parcel in the intent and opens the screen without a window transition.
 * onCreate reads the parcel back, picks the circle colour and button label from hasNext, shows or
 * hides the skip link from showSkip, and fills the title and text. Leaving goes through
 * onBackPressed, which plays the shrinking circle animation and finishes when it ends.
 */
package ru.dalvetix.screens.settings.modern;

import helpers.ViewInflater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import app.dispatch.BaseOnboardingActivity;
import app.dispatch.ReviewCallback;

import app.listeners3.ClickDispatcher;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

import settings.notification.ActionRunnable;

public class NotificationInformationActivity extends BaseOnboardingActivity {

    /**
     * Intent extra key under which start stores the NotificationInfo and onCreate reads it back.
     */
    public static final String EXTRA_INFO = ViewInflater.buildKey(NotificationInformationActivity.class, new StringBuilder(),
            ".NotificationInformationActivity");

    /**
     * Read from the intent in onCreate; the screen must be started with this extra, because
     * onCreate dereferences it immediately.
     */
    public NotificationInfo info;

    public CircleBackgroundLinearLayout circleLayout;

    public TextView titleView;
    public TextView textView;
    public TextView skipView;
    public TextView buttonView;
    public TextView headerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReviewCallback.onScreenCreated();

        info = getIntent().getParcelableExtra(EXTRA_INFO);

        setContentView(R.layout.activity_notification_info);

        circleLayout = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        // The circle's centre and radius are fractions of the view's width and height, and these
        // are still zero during onCreate, so the work is posted to run later on the UI thread.
        circleLayout.setVisibility(View.INVISIBLE);
        circleLayout.post(new ActionRunnable(this, 0));
        // Green when a next step follows, pink-red otherwise; the same test picks the button label
        // below.
        circleLayout.setCircleColor(info.hasNext ? 0xFF18AC2F : 0xFFFD4E68);

        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        skipView = (TextView) findViewById(R.id.skip);
        buttonView = (TextView) findViewById(R.id.button);
        headerView = (TextView) findViewById(R.id.header);
        titleView.setTypeface(AppTypefaces.gilroyBold);
        textView.setTypeface(AppTypefaces.regular);
        skipView.setTypeface(AppTypefaces.regular);
        buttonView.setTypeface(AppTypefaces.regular);

        headerView.setVisibility(View.VISIBLE);
        headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        headerView.setOnClickListener(new settings.notification.ClickDispatcher(this, 0));
        findViewById(R.id.top).setOnClickListener(new app.registration3.ClickDispatcher(this, 9));

        titleView.setText(info.titleRes);
        textView.setText(info.textRes);
        // Skip goes through onBackPressed, so it also plays the hide animation before the activity
        // finishes.
        skipView.setOnClickListener(v -> onBackPressed());
        skipView.setVisibility(info.showSkip ? View.VISIBLE : View.GONE);
        buttonView.setText(info.hasNext ? R.string.course_next : R.string.new_notification_subscribe);
        buttonView.setOnClickListener(new ClickDispatcher(this, 1));
    }

    public static void start(Activity activity, NotificationInfo info) {
        // The test compares references, so only the shared emptyFeatureDescription instance is
        // ignored; an equal but separate object still opens the screen.
        if (info == NotificationChannel.emptyFeatureDescription) return;
        Intent intent = new Intent(activity, NotificationInformationActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Copies the current configuration with font scale forced to 1.0, so the system text size
        // setting does not change the text on this screen.
        final Configuration override = new Configuration(base.getResources().getConfiguration());
        override.fontScale = 1.0f;
        super.attachBaseContext(base.createConfigurationContext(override));
    }

    @Override
    public final void onBackPressed() {
        // finish is called from the animation's end listener, after the layout has been set to
        // GONE.
        circleLayout.animateHide(this::finish);
    }

    public static final class NotificationInfo implements Parcelable {

        public String tag;

        public int titleRes;
        public int textRes;
        /**
         * The three-argument constructor keeps these defaults; showSkip changes only when the
         * public field is assigned.
         */
        public boolean showSkip = false;
        public boolean hasNext = true;

        public NotificationInfo(final String tag, final int titleRes, final int textRes) {
            this.titleRes = titleRes;
            this.textRes = textRes;
            this.tag = tag;
        }

        public NotificationInfo(final String tag, final int titleRes, final int textRes,
                boolean hasNext) {
            this.titleRes = titleRes;
            this.textRes = textRes;
            this.hasNext = hasNext;
            this.tag = tag;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Must match the Parcel constructor field for field: tag, titleRes, textRes, then
            // showSkip and hasNext as bytes 1 or 0.
            dest.writeString(tag);
            dest.writeInt(titleRes);
            dest.writeInt(textRes);
            dest.writeByte((byte) (showSkip ? 1 : 0));
            dest.writeByte((byte) (hasNext ? 1 : 0));
        }

        /**
         * Not written to the parcel, so an instance rebuilt from the intent has enabled set to
         * true.
         */
        public boolean enabled = true;

        public NotificationInfo(Parcel in) {
            tag = in.readString();
            titleRes = in.readInt();
            textRes = in.readInt();
            showSkip = in.readByte() != 0;
            hasNext = in.readByte() != 0;
        }

        /**
         * getParcelableExtra uses this to rebuild the object through the Parcel constructor.
         */
        public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
            @Override
            public NotificationInfo createFromParcel(Parcel in) {
                return new NotificationInfo(in);
            }

            @Override
            public NotificationInfo[] newArray(int size) {
                return new NotificationInfo[size];
            }
        };
    }
}
