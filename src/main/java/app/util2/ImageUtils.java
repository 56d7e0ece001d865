package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for avatars and photos: decoding files and content uris at about the size
 * shown, scaling, and round or rounded-corner drawables.
 */
public final class ImageUtils {

    /** Photos sent to the server are decoded at least this wide before scaling down. */
    public static final int UPLOAD_WIDTH = 1920;
    /** Decoding width used while a view has no size yet. */
    public static final int DEFAULT_WIDTH = 1024;
    /** Image loader options for avatars: kept in memory and on disk. */
    public static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private ImageUtils() {
    }

    /** A round drawable of the bitmap, cut to its centre square; null for no bitmap. */
    public static Drawable toCircleDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), centerSquare(bitmap));
        drawable.setCircular(true);
        drawable.setAntiAlias(true);
        return drawable;
    }

    /** A drawable of the bitmap with corners rounded by an eighth of its shorter side. */
    public static Drawable toRoundedRectDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bitmap);
        drawable.setCornerRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f);
        drawable.setAntiAlias(true);
        return drawable;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /** The drawable painted into a bitmap of its own size (1x1 when it has none). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap centerSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (bitmap.getWidth() == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /** The bitmap scaled to the width, keeping its proportions. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        return scaleBitmap(bitmap, width);
    }

    /**
     * The bitmap scaled to width x height with its corners rounded by radius pixels.
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, int radius) {
        Bitmap source = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    public static Bitmap transformBitmap(Bitmap bitmap, int width, int height, int radius) {
        return createRoundedBitmap(bitmap, width, height, radius);
    }

    /**
     * A round picture width x height for a story ring: the bitmap is cropped to fill the area
     * and drawn as a circle inside the padding, which stays transparent for the ring.
     */
    public static Bitmap cropToAspect(Bitmap bitmap, int width, int height, int padding) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float inner = Math.min(width, height) - 2f * padding;
        if (inner <= 0) {
            return result;
        }
        float scale = Math.max(inner / bitmap.getWidth(), inner / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(result).drawCircle(width / 2f, height / 2f, inner / 2f, paint);
        return result;
    }

    /** How many times to shrink while decoding so the image stays at least width wide. */
    private static int sampleSize(int imageWidth, int width) {
        int sample = 1;
        while (imageWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        return sample;
    }

    /** The image file decoded at about the width (a view's width; 0 before layout). */
    public static Bitmap decodeFile(String path, int width) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, width > 0 ? width : DEFAULT_WIDTH);
        return BitmapFactory.decodeFile(path, options);
    }

    /** The image at the uri decoded at about the width; null when it cannot be read. */
    public static Bitmap decodeUri(ContentResolver resolver, Uri uri, int width) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decodeStream(resolver, uri, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, width > 0 ? width : DEFAULT_WIDTH);
            return decodeStream(resolver, uri, options);
        } catch (IOException | SecurityException e) {
            Log.w("ImageUtils", "cannot decode " + uri, e);
            return null;
        }
    }

    private static Bitmap decodeStream(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** A photo for upload, decoded no smaller than UPLOAD_WIDTH where the image allows. */
    public static Bitmap decodeSampledUri(Context context, Uri uri) {
        return decodeUri(context.getContentResolver(), uri, UPLOAD_WIDTH);
    }

    /** The whole image at the uri. */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        return decodeUri(context.getContentResolver(), uri, Integer.MAX_VALUE);
    }

    /** Shows the image at the uri in the view as a round avatar. */
    public static void loadImage(Context context, String uri, ImageView view) {
        if (context == null || uri == null) {
            return;
        }
        Bitmap bitmap = decodeUri(context.getContentResolver(), Uri.parse(uri), view.getWidth());
        if (bitmap != null) {
            view.setImageDrawable(toCircleDrawable(bitmap));
        }
    }

    public static void loadImageInto(Context context, String uri, ImageView view) {
        loadImage(context, uri, view);
    }

    public static void loadFragmentImage(Fragment fragment, Uri uri, ImageView view) {
        if (uri != null) {
            loadImage(fragment.getContext(), uri.toString(), view);
        }
    }
}
