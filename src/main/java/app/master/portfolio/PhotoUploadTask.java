/*
 * Uploads one picked photo from the local Uri string held in photo.photo through SalonRepository.
 * It hands itself to a PhotoUploadCallback, so the result can reach both the fragment and the
 * temporary Photo. The fragment posts it to a Handler, so run executes only after the posting code
 * has returned.
 */
package app.master.portfolio;

import android.net.Uri;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.Photo;

public final class PhotoUploadTask implements Runnable {
    
    public final PortfolioStepFragment fragment;
    public final Photo photo;

    public PhotoUploadTask(PortfolioStepFragment fragment, Photo photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public void run() {
        SalonRepository.getInstance().uploadGalleryFile(Uri.parse(photo.photo), new PhotoUploadCallback(this));
    }
}
