/*
 * Uploads the next photo of a batch each time it runs: it takes the first photo off the shared
 * queue and sends its local URI to the gallery upload. GalleryPhotoUploadCallback posts it again
 * while the latch is above zero.
 */
package app.screens;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.Photo;

public final class PhotoUploadRunnable implements Runnable {
        public final MasterProfileFragment fragment;
        public final ArrayList queue;
        public final CountDownLatch latch;
        public final ProgressDialog dialog;
        public final Handler handler;

        public PhotoUploadRunnable(MasterProfileFragment fragment, ArrayList queue, CountDownLatch latch, ProgressDialog dialog, Handler handler) {
            this.fragment = fragment;
            this.queue = queue;
            this.latch = latch;
            this.dialog = dialog;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Each run takes the front item; the latch count equals the photos left in the queue.
            final Photo photo = (Photo) queue.remove(0);
            SalonRepository.getInstance().uploadGalleryPhoto(Uri.parse(photo.photo), new GalleryPhotoUploadCallback(this, photo));
        }
    }
