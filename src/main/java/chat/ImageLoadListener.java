/*
 * Shows a chat message's image when loading succeeds and hides it when loading fails. On success
 * the bitmap goes into the loaded view, and a click on the image opens the viewer through
 * SalonClickListener action 0, which reads the holder kept here.
 */
package chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;

import chat.ChatMessageAdapter.ChatMessageViewHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;

public final class ImageLoadListener extends ImageScaleListener {
   public final ChatMessageViewHolder holder;

  public ImageLoadListener(ChatMessageViewHolder chatMessageViewHolder) {
    this.holder = chatMessageViewHolder;
  }

    @Override
    public final void onLoadingFailed(String str, View view, FailReason appTypefaces) {
        // A failed image takes no space.
        this.holder.image.setVisibility(View.GONE);
        super.onLoadingFailed(str, view, appTypefaces);
    }

    @Override
    public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
        super.onLoadingComplete(str, view, bitmap);
        // Errors from showing the image and attaching its click listener are recorded to
        // Crashlytics rather than propagated out of the loader callback.
        try {
            this.holder.image.setVisibility(View.VISIBLE);
            ((ImageView) view).setImageBitmap(bitmap);
            this.holder.image.setOnClickListener(new SalonClickListener(this, 0));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
