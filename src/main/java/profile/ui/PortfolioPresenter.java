/*
 * Connects the portfolio view to local photo storage and the server. The constructor registers the
 * presenter as the view's add, remove and gallery listener and queues a storage permission request
 * whose Runnable opens the image picker. It then loads photos directly from local records when
 * offline use is required, or otherwise from the server through PortfolioLoadCallback, which
 * redraws afterwards. The photos list holds pending local photos that the upload tasks remove once
 * each upload is settled, and loadPortfolio shows the stored photos first and then appends these
 * pending ones.
 */
package profile.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;

public final class PortfolioPresenter implements DBPortfolioNew.OnAddPortfolioListener, DBPortfolioNew.OnRemoveFromPortfolioListener, DBPortfolioNew.OnGalleryShowListener {
    public ArrayList<Photo> photos = new ArrayList();
    public PhotoUploadRunnable retryRunnable;
    public ConnectivityAwareActivity host;
    public DBPortfolioNew view;

    public PortfolioPresenter(ConnectivityAwareActivity connectivityAwareActivity, Fragment fragment, DBPortfolioNew dBPortfolioNew) {
        this.view = dBPortfolioNew;
        this.host = connectivityAwareActivity;
        this.view.setOnAddPortfolioListener(this);
        this.view.setOnRemoveFromPortfolioListener(this);
        this.view.setOnGalleryShowListener(this);
        // Pairs the storage permission with request code 22 and a Runnable that calls openGallery.
        connectivityAwareActivity.addPermissionRequest(new BaseScreenActivity.PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE", new Runnable() {
            @Override
            public final void run() {
                PortfolioPresenter.this.openGallery();
            }
        }, 22));
        if (ConnectionManager.instance.isOfflineRequired()) {
            loadPortfolio();
        } else {
            SalonRepository.getInstance().loadGallery(GlobalData.getInstance().getCurrentMaster().id, new PortfolioLoadCallback(this));
        }
    }

    public final void loadPortfolio() {
        // setPicturesList replaces the shown list with the stored photos. Each pending photo is
        // then added after them, so an unfinished upload stays visible across a reload.
        List photosForMaster = SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster());
        this.view.setPicturesList(photosForMaster);
        Iterator it = this.photos.iterator();
        while (it.hasNext()) {
            this.view.addPhoto((Photo) it.next());
        }
    }

    public final void openGallery() {
        Intent createImageIntent = AppUtils.createImageIntent();
        try {
            // The chooser starts only while host.isAdded() is true. Request code 3455 comes back
            // with the chooser's result.
            if (this.host.isAdded()) {
                ConnectivityAwareActivity connectivityAwareActivity = this.host;
                connectivityAwareActivity.startActivityForResult(Intent.createChooser(createImageIntent, connectivityAwareActivity.getString(R.string.choose_image)), 3455);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
