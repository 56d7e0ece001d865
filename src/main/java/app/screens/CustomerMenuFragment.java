/*
 * Shows a quick menu with three action buttons, a close button and a slideshow that fades through
 * five salon images. All four buttons share clickListener, which must be set before the view is
 * created, and each action button dims while it is pressed. A Runnable on the fragment's handler
 * drives the slideshow and schedules itself again every 7 seconds until onDestroyView removes it
 * and clears the switcher.
 */
package app.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import ru.dalvetix.R;
import ru.dalvetix.view.TransparentImageButton;

public class CustomerMenuFragment extends Fragment {

    public ImageSwitcher slideshow;
    public View.OnClickListener clickListener;
    public int[] slideshowImages = new int[]{
            R.drawable.slideshow_cosmetology,
            R.drawable.slideshow_haircut,
            R.drawable.slideshow_makeup,
            R.drawable.slideshow_massage,
            R.drawable.slideshow_nails
    };
    /**
     * Starts at -1 so the first run shows image 0.
     */
    public int slideshowIndex = -1;
    public final Handler handler = new Handler();

    public Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            // After onDestroyView clears the switcher, the runnable returns without scheduling
            // itself again, which ends the loop.
            if (slideshow == null) {
                return;
            }

            try {
                slideshowIndex++;
                // Wraps around: after index 4, the next run shows index 0.
                if (slideshowIndex >= slideshowImages.length) {
                    slideshowIndex = 0;
                }

                slideshow.setImageDrawable(null);
                slideshow.setImageResource(slideshowImages[slideshowIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally, so the next switch is scheduled 7000 ms later even when
                // loading an image throws.
                handler.postDelayed(slideshowRunnable, 7000);
            }
        }
    };

    private void applyTouchAlpha(View view, MotionEvent event) {
        // While a finger is down or moving, the view shows at 70% opacity. Any other action, such
        // as up or cancel, restores full opacity.
        view.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ? 0.7f : 1.0f);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View menuView = inflater.inflate(R.layout.fragment_customer_menu_layout, container, false);

        LinearLayout button_1 = (LinearLayout) menuView.findViewById(R.id.ll_add_event);
        LinearLayout button_2 = (LinearLayout) menuView.findViewById(R.id.ll_show_events);
        LinearLayout button_3 = (LinearLayout) menuView.findViewById(R.id.ll_add_master);
        // Hides the host activity's platform action bar while this menu is shown.
        this.getActivity().getActionBar().hide();

        slideshow = (ImageSwitcher) menuView.findViewById(R.id.quick_menu_slideshow);

        slideshow.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                return imageView;
            }
        });

        // новая и старая картинка сменяют друг друга.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slideshow_fadein);
        Animation fadeOutnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slideshow_fadeout);

        // Назначаем анимацию для нашего ImageSwitcher
        slideshow.setInAnimation(fadeInAnimation);
        slideshow.setOutAnimation(fadeOutnimation);

        // Запуск Runnable, который переключит картинку
        handler.postDelayed(slideshowRunnable, 0);

        button_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                applyTouchAlpha(v, event);
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });

        button_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                applyTouchAlpha(v, event);
                return false;
            }
        });

        button_3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                applyTouchAlpha(v, event);
                return false;
            }
        });

        // clickListener is read at this point; a listener set after the view exists does not reach
        // these buttons.
        button_1.setOnClickListener(clickListener);
        button_2.setOnClickListener(clickListener);
        button_3.setOnClickListener(clickListener);

        TransparentImageButton close = (TransparentImageButton) menuView.findViewById(R.id.close);
        close.setOnClickListener(clickListener);

        return menuView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removing pending runs and clearing the switcher together stop the slideshow; a run
        // already under way returns at its null check.
        handler.removeCallbacks(slideshowRunnable);
        slideshow = null;
    }
}
