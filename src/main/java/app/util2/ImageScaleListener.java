package app.util2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import m5.c0_2;

import ru.dalvetix.R;

public class ImageScaleListener extends u.j_2 {

    public ImageView.ScaleType scaleType;

    @Override
    public final void a(View view) {
        if (view != null && ImageView.class.isAssignableFrom(view.getClass())) {
            ImageView iv = (ImageView) view;
            iv.setScaleType(this.scaleType);
        }
    }

    @Override
    public void c(String imageUri, View view, c0_2 reason) {
        if (view != null && ImageView.class.isAssignableFrom(view.getClass())) {
            ImageView iv = (ImageView) view;
            iv.setScaleType(this.scaleType);
        }
    }

    @Override
    public void d(String imageUri, View view, Bitmap bitmap) {
        if (view != null && ImageView.class.isAssignableFrom(view.getClass())) {
            ImageView iv = (ImageView) view;
            iv.setScaleType(this.scaleType);
        }
    }

    @Override
    public final void e(View view) {
        if (view != null && ImageView.class.isAssignableFrom(view.getClass())) {
            ImageView iv = (ImageView) view;
            this.scaleType = iv.getScaleType();

            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.drawable.progress_spinner_animated);
        }
    }
}
