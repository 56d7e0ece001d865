/*
 * Shows a list of images full screen in a swipeable pager. start packs the image list into an
 * intent, and onCreate reads it back and sets up the pager at the given position.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.adapters.FullscreenImagePagerAdapter;

import app.util2.AppUtils;

import ru.dalvetix.R;

public class ImageViewerActivity extends BaseScreenActivity {

    public ViewPager pager;

    public static void start(Activity activity, ArrayList uris) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        // start always opens the viewer at the first image.
        intent.putExtra("position", 0);
        intent.putExtra("uri", uris);
        activity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and fullscreen. The feature must be requested
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_view);
        pager = (ViewPager) findViewById(R.id.image_viewer_pager);
        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        ArrayList uris = new ArrayList<>();
        // The list is filled only when the "uri" extra exists; without it the pager gets an empty
        // list and shows no images.
        if (intent.getExtras() != null && intent.getExtras().containsKey("uri")) {
            AppUtils.addAll(uris, (ArrayList) intent.getExtras().get("uri"));
        }

        FullscreenImagePagerAdapter adapter = new FullscreenImagePagerAdapter(this, uris);
        pager.setAdapter(adapter);
        // The page is chosen only after the adapter is set, so the position refers to an existing
        // page.
        pager.setCurrentItem(position);
        initAnalytics();
    }
}
