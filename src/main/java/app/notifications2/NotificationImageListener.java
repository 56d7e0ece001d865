/*
 * Posts a chat notification once an image load for it has finished, succeeded, failed or been
 * cancelled, so the notification shows whether or not the picture arrives. On success the loaded
 * bitmap is set as the builder's large icon before posting; on failure or cancel the builder is
 * posted as it stands. Every post uses this listener's tag with id 0, so a later post with the
 * same tag replaces the earlier one.
 */
package app.notifications2;


import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import fonts.AppTypefaces;

import ru.dalvetix.screens.chat.service.ChatJobIntentService;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import androidx.core.app.NotificationCompat;


public final class NotificationImageListener implements ImageLoadingListener {
    public final ChatJobIntentService service;
    public final String tag;
    public final NotificationCompat.Builder builder;

    public NotificationImageListener(ChatJobIntentService service, String tag, NotificationCompat.Builder builder) {
        this.service = service;
        this.tag = tag;
        this.builder = builder;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // If the system hands back no NotificationManager, nothing is posted and the failure
        // passes silently.
        NotificationManager notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(this.tag, 0, this.builder.build());
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // This changes the shared builder, so any later build from it still carries this icon.
        this.builder.setLargeIcon(bitmap);
        NotificationManager notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(this.tag, 0, this.builder.build());
        }
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        NotificationManager notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(this.tag, 0, this.builder.build());
        }
    }
}
