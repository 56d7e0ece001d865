/*
 * Runs a registration step in which a master builds a photo portfolio. Creating the view marks the
 * master's registration status as step6 and sends the master to the server. Each resume reloads
 * the gallery from the server and reconciles local storage with it. Each picked image becomes a
 * temporary Photo: it is kept in selectedPhotos, shown at once and uploaded through a
 * PhotoUploadTask, and the first pick also becomes the master's cover. Removing a picture either
 * drops a pending photo or asks the server to delete a stored one, and the callbacks rebuild the
 * view through refreshPortfolio.
 */
package app.master.portfolio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.PortfolioView;
import ru.dalvetix.view.TransparentButton;

public class PortfolioStepFragment extends Fragment implements PortfolioView.AddPortfolioListener, PortfolioView.RemoveFromPortfolioListener {

    public PortfolioView portfolioView;

    /**
     * Counts images picked since this fragment instance was created. Only the pick that brings it
     * to 1 is also sent as the master cover.
     */
    public int pickCount = 0;
    /**
     * Picked photos not yet confirmed by the server. Each carries TEMPORARY_ID and its local Uri
     * string, and the upload callbacks remove it again.
     */
    public ArrayList<Photo> selectedPhotos = new ArrayList<>();

    /**
     * Read only in onCreateView, so it has to be assigned before the view is created to reach the
     * continue button.
     */
    public View.OnClickListener continueListener;

    /**
     * Created in onCreateView, so onAddPortfolio and onRequestPermissionsResult need the view to
     * exist first.
     */
    public BaseScreenActivity.PermissionRequest permissionHelper;

    @Override
    public void onAddPortfolio() {
        permissionHelper.requestIfNeeded(this);
    }

    /**
     * Shows the stored photos of the current master first, then appends every pending photo at
     * position -1. portfolioView must already exist, so this works only after onCreateView.
     */
    public static void refreshPortfolio(PortfolioStepFragment portfolioStepFragment) {
        List<Photo> photoList = SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster());
        portfolioStepFragment.portfolioView.setPicturesList(photoList);
        for (Photo photo : portfolioStepFragment.selectedPhotos) {
            portfolioStepFragment.portfolioView.addPictureView(photo, -1);
        }
    }

    @Override
    public void onPictureRemoved(int photoId, String localUrl) {
        // A non-positive id marks a pending photo, found by its local Uri string; only the first
        // match is dropped and nothing is sent. A positive id asks the server to delete, and
        // DeletePhotoCallback then updates local storage.
        if (photoId <= 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                if (selectedPhotos.get(i).photo.equals(localUrl)) {
                    selectedPhotos.remove(i);
                    break;
                }
            }
        } else {
            SalonRepository.getInstance().deleteGalleryPhoto(photoId, new DeletePhotoCallback(this, photoId));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 3 is the request code the image picker is started with
            if (requestCode == 3) {
                if (data != null && data.getData() != null) {
                    Uri selectedImageUri = data.getData();
                    if (null == selectedImageUri) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    pickCount++;

                    // Only the first pick updates the cover; the same image is still added to the
                    // gallery below, like every later pick.
                    if (pickCount == 1) {
                        SalonRepository.getInstance().updateMasterCover(
                                GlobalData.getInstance().getCurrentMaster(),
                                Uri.parse(selectedImageUri.toString()),
                                new SalonRepository.ApiCallback<Master>()
                        );
                    }

                    // The local Uri string stored here is also how onPictureRemoved finds this
                    // photo again while it is pending.
                    Photo photo = new Photo();
                    photo.master_id = GlobalData.getInstance().getCurrentMaster().id;
                    photo.setPhoto(selectedImageUri.toString());
                    photo.id = Photo.TEMPORARY_ID;
                    selectedPhotos.add(photo);

                    // The Handler uses this thread's looper, so the upload starts only after this
                    // method returns and the picture below is already in the view.
                    new Handler().post(new PhotoUploadTask(this, photo));
                    portfolioView.addPictureView(photo, -1);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_registration_step_6, null);
        ((TransparentButton) view.findViewById(R.id.btn_reg_continue)).setOnClickListener(continueListener);
        this.portfolioView = view.findViewById(R.id.profile_portfolio);
        portfolioView.setOnAddPortfolioListener(this);
        portfolioView.setOnRemoveFromPortfolioListener(this);
        portfolioView.setType(1);
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master != null) {
            master.registration_status = "step6";
            SalonRepository.getInstance().updateMaster(master, new SalonRepository.ApiCallback<>());
        }
        // The picker is launched with request code 3, the code onActivityResult checks for.
        permissionHelper = new BaseScreenActivity.PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> AppUtils.pickImage(this, 3), 2727);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int masterId = GlobalData.getInstance().getCurrentMaster().id;
        // LoadPhotosCallback reconciles local rows and rebuilds the view, and pending photos are
        // appended again, so they stay visible.
        SalonRepository.getInstance().loadGallery(masterId, new LoadPhotosCallback(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu leaves this step with no options menu items.
        menu.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
