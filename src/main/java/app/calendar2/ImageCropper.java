package app.calendar2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picked image with the system crop screen ("com.android.camera.action.CROP"). The crop
 * result comes back to the starting screen under CROP_REQUEST_CODE; the screen hands every result
 * to extractCroppedUri, which returns the cropped image and passes it to callback. The callback is
 * set by the screen right after it starts the crop and is used once.
 */
public final class ImageCropper {
    public static final int CROP_REQUEST_CODE = 203;
    public static final String CROP_ACTION = "com.android.camera.action.CROP";
    /** Longest side of the cropped image in pixels. */
    public static final int OUTPUT_SIZE = 1024;

    public interface CropCallback {
        void onCropped(Uri uri);
    }

    public static CropCallback callback;
    /** The image being cropped, and the file a returned bitmap is written to. */
    public static Uri pendingSource;
    public static File pendingOutput;

    private ImageCropper() {
    }

    public static void startCropFromActivity(Activity activity, Uri source) {
        start(activity, null, source, 0);
    }

    public static void startCrop(Activity activity, Uri source) {
        startCropFromActivity(activity, source);
    }

    public static void startSquareCrop(Activity activity, Uri source) {
        start(activity, null, source, 1);
    }

    public static void startCropFromFragment(Fragment fragment, Uri source) {
        start(fragment.getActivity(), fragment, source, 0);
    }

    /**
     * Crops to width:height = ratio:1, e.g. 1 for an avatar and 2 for a cover.
     */
    public static void startCropWithRatio(Fragment fragment, Uri source, int ratio) {
        start(fragment.getActivity(), fragment, source, ratio);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        extractCroppedUri(requestCode, resultCode, data);
    }

    /**
     * Returns the cropped image for an OK result under CROP_REQUEST_CODE and hands it to the
     * callback; any other result returns null and changes nothing.
     */
    public static Uri extractCroppedUri(int requestCode, int resultCode, Intent data) {
        if ((requestCode & 0xFFFF) != CROP_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null;
        }
        Uri cropped = null;
        Parcelable bitmap = data != null ? data.getParcelableExtra("data") : null;
        if (bitmap instanceof Bitmap && pendingOutput != null) {
            cropped = writeBitmap((Bitmap) bitmap, pendingOutput);
        }
        if (cropped == null && data != null && data.getData() != null) {
            cropped = data.getData();
        }
        if (cropped == null) {
            cropped = pendingSource;
        }
        deliver(cropped);
        return cropped;
    }

    private static void start(Activity activity, Fragment fragment, Uri source, int ratio) {
        if (activity == null || source == null) {
            return;
        }
        pendingSource = source;
        pendingOutput = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (ratio > 0) {
            intent.putExtra("aspectX", ratio);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", OUTPUT_SIZE);
            intent.putExtra("outputY", OUTPUT_SIZE / ratio);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);

        // Without a crop screen on the device the picked image is used as it is.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            activity.getWindow().getDecorView().post(() -> deliver(source));
            return;
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, CROP_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, CROP_REQUEST_CODE);
        }
    }

    private static void deliver(Uri uri) {
        CropCallback target = callback;
        callback = null;
        pendingSource = null;
        pendingOutput = null;
        if (target != null && uri != null) {
            target.onCropped(uri);
        }
    }

    private static Uri writeBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e("ImageCropper", "crop result not saved", e);
            return null;
        }
    }
}
