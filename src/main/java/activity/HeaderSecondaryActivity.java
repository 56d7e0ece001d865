/*
 * Abstract screen with a shared header (back button, title, optional option icon) above a frame
 * into which a subclass's layout is inflated. onCreate sets the header layout, finds its views,
 * and then calls inflateContent, which asks the subclass for getContentLayoutId. setTitleText and
 * setOption write to header views, so they work only after onCreate has run.
 */
package activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fonts.AppTypefaces;
import ru.dalvetix.R;

public abstract class HeaderSecondaryActivity extends BaseActivity {
    /**
     * Passing this to setOption hides the option button, because only ids above 0 show it.
     */
    public static final int DEFAULT_OPTION = 0;
    public View backButton;
    public TextView titleView;
    public View contentView;
    public FrameLayout contentFrame;
    public ImageView optionButton;

    public abstract int getContentLayoutId();

    public void inflateContent() {
        // A layout id of 0 or less skips inflation and leaves contentView null.
        if (getContentLayoutId() > 0) {
            // The frame supplies layout params, but attachToRoot is false, so the view is added
            // explicitly on the next line.
            this.contentView = LayoutInflater.from(this).inflate(getContentLayoutId(), this.contentFrame, false);
            this.contentFrame.addView(this.contentView);
        }
    }

    public final void setOption(int i, Runnable runnable) {
        // An id of 0 or below hides the button and leaves any earlier click listener attached.
        if (i > 0) {
            this.optionButton.setImageResource(i);
            this.optionButton.setVisibility(View.VISIBLE);
            this.optionButton.setOnClickListener(v -> runnable.run());
            return;
        }
        this.optionButton.setVisibility(View.GONE);
    }

    public final void setTitleText(String str) {
        this.titleView.setText(str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_activity_header_secondary);
        this.backButton = findViewById(R.id.back_button);
        this.titleView = (TextView) findViewById(R.id.top_title);
        this.contentFrame = (FrameLayout) findViewById(R.id.content);
        this.optionButton = (ImageView) findViewById(R.id.option);
        AppTypefaces.apply(AppTypefaces.gilroyBold, this.titleView);
        this.backButton.setOnClickListener(v -> onBackPressed());
        // Runs last because it needs contentFrame, which is found just above.
        inflateContent();
    }
}
