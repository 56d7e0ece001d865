/*
 * Supplies ViewPager pages, one per image URL, each showing the image in a TouchImageView with a
 * close button that finishes the hosting activity. instantiateItem inflates a page, starts an
 * asynchronous load through the shared ImageLoader and adds the page to the pager. It returns the
 * page's root view as the key, which isViewFromObject and destroyItem then cast back to
 * RelativeLayout.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;


import java.util.ArrayList;

import app.util2.AppUtils;
import app.util2.ImageScaleListener;

import ru.dalvetix.R;
import ru.dalvetix.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class FullscreenImagePagerAdapter extends PagerAdapter {

    public Activity activity;
    public ArrayList<String> imageUrls;

    public FullscreenImagePagerAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return this.imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the root view returned by instantiateItem, so the page layout's root must
        // be a RelativeLayout or this cast throws ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the page is attached only once, by the explicit addView below.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        ImageButton btnClose = (ImageButton) viewLayout.findViewById(R.id.btnClose);

        WindowManager wm =
                (WindowManager) container.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        String url = imageUrls.get(position);
        // An empty URL skips loading and leaves the image view as inflated.
        if (!AppUtils.isEmpty(url)) {
            DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
            // Images are cached in memory only; with the disk cache off, an evicted image is
            // fetched from its URL again.
            build.cacheInMemory(true);
            build.cacheOnDisk(false);
            ImageLoader.getInstance().displayImage(url, imgDisplay, build.build(), new ImageScaleListener());
        }

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every page's close button ends the whole activity rather than changing the
                // pager's page.
                activity.finish();
            }
        });

        ((ViewPager) container).addView(viewLayout);

        // The pager hands this view back as the key object to isViewFromObject and destroyItem.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
