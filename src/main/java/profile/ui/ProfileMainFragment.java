/*
 * Runs the profile main screen. onCreateView fills the views from the locally held master and
 * wires the click listeners, then refetches the master from the API when online. onActivityResult
 * routes each returned result by request code to the portfolio presenter, the header holder or
 * this screen, then rebinds the master. bindMaster is the one method that writes the name, rating
 * and avatar, and both onCreateView and onActivityResult feed it. onDetach clears the shared
 * synchronizer's pending action.
 */
package profile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import app.adapters.TextViewChecker;
import app.api.callbacks.MasterSaveCallback2;
import app.api.callbacks.SalonRepository;
import app.calendar2.ImageCropper;
import app.calendarsync.ActionDispatcher;
import app.calendarsync.MultiActionListener;
import app.connection.ConnectivityAwareActivity;
import app.dashboard.hints.ClickRouter;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;
import fonts.AppTypefaces;
import notifications.VisibilityFunction;
import sync2.ContactSynchronizer;
import sync2.DispatchAdapter;
import trust.ApiProvider;
import ui.typeface.TypefaceSetter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileMainFragment extends ConnectivityAwareActivity {

    public static final int NONE = 0;
    public static final int DEFAULT_VALUE = 0;
    public static final int NO_FLAGS = 0;

    /**
     * Copy of the current master taken in onCreateView; afterwards only its id is read, as the key
     * passed to EntityChangeTracker.applyChange.
     */
    public Master master;

    public ImageView avatarView;
    public TextView nameView;
    public View myPageView;
    public View ratingLayout;
    public TextView ratingView;
    public View servicesView;
    public View reviewsView;
    /**
     * Created in onCreateView together with profileHeader; onActivityResult calls requireNonNull
     * on both, so a result arriving while they are null throws.
     */
    public PortfolioPresenter portfolio;
    public View menuButton;
    public PortfolioViewHolder profileHeader;

    @Override
    public final void onActivityResult(int i, int resultCode, Intent data) {
        super.onActivityResult(i, resultCode, data);
        // Only the lower 16 bits carry the fragment's own request code
        int requestCode = i & 65535;
        PortfolioPresenter portfolioPresenter = this.portfolio;
        // Null when onCreateView returned early for a missing master, in which case this throws
        // before any result is handled.
        Objects.requireNonNull(portfolioPresenter);
        // These branches run only on RESULT_OK: 203 hands a crop result to ImageCropper, 3343 and
        // 3455 start crops or uploads for the portfolio, and 4834 reloads it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 203) {
                ImageCropper.extractCroppedUri(requestCode, resultCode, data);
            } else if (requestCode != 3343) {
                // 3455 is a photo pick: several items in ClipData start a batch upload, otherwise
                // a single Uri from getData goes to a crop.
                if (requestCode != 3455) {
                    if (requestCode == 4834) {
                        portfolioPresenter.loadPortfolio();
                    }
                } else {
                    ArrayList arrayList = new ArrayList();
                    if (data.getClipData() != null) {
                        int itemCount = data.getClipData().getItemCount();
                        for (int index = 0; index < itemCount; index++) {
                            arrayList.add(data.getClipData().getItemAt(index).getUri());
                        }
                        if (!arrayList.isEmpty() && portfolioPresenter.host.getActivity() != null) {
                            // One latch count per picked photo; for example, picking 3 photos puts
                            // 3 into the remaining-photos message, and the upload runnable
                            // receives the same latch.
                            CountDownLatch countDownLatch = new CountDownLatch(arrayList.size());
                            ProgressDialog progressDialog = new ProgressDialog(portfolioPresenter.host.getActivity());
                            progressDialog.setTitle(R.string.profile_photos_loading);
                            progressDialog.setMessage(portfolioPresenter.host.getString(R.string.profile_photos_loading_remains, countDownLatch.getCount()));
                            // Not cancelable, so neither back press nor an outside tap closes it;
                            // it stays until dismissed in code.
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            ArrayList arrayList2 = new ArrayList();
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                Uri uri = (Uri) it.next();
                                // Each Uri becomes a Photo with the temporary id and the current
                                // master's id, inserted at index 0 of the presenter's list, so
                                // picks A then B end up as B, A at the front, while arrayList2
                                // keeps pick order.
                                Photo photo = new Photo();
                                photo.master_id = GlobalData.getInstance().getCurrentMaster().id;
                                photo.setPhoto(uri.toString());
                                photo.id = Photo.TEMPORARY_ID;
                                portfolioPresenter.photos.add(0, photo);
                                portfolioPresenter.view.addPhoto(photo);
                                arrayList2.add(photo);
                            }
                            // Handler() binds to the looper of the calling thread, here the one
                            // delivering onActivityResult, so the runnable runs there.
                            Handler handler = new Handler();
                            PhotoUploadRunnable photoUploadRunnable = new PhotoUploadRunnable(portfolioPresenter, arrayList2, countDownLatch, progressDialog, handler);
                            portfolioPresenter.retryRunnable = photoUploadRunnable;
                            handler.post(photoUploadRunnable);
                        }
                    } else if (data.getData() != null) {
                        // A single pick is cropped with ratio argument 1; ImageCropper.callback is
                        // a static field set after starting the crop, and any later crop request
                        // replaces it.
                        ImageCropper.startCropWithRatio(portfolioPresenter.host, data.getData(), 1);
                        ImageCropper.callback = new DispatchAdapter(portfolioPresenter, 8);
                    }
                }
            } else if (data != null) {
                // 3343 with data: a missing Uri shows an error toast only while the host is added;
                // otherwise the Uri is cropped with an ActionDispatcher on code 20 as the
                // callback.
                if (data.getData() == null) {
                    if (portfolioPresenter.host.isAdded()) {
                        Toast.makeText(portfolioPresenter.host.getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    ImageCropper.startCropWithRatio(portfolioPresenter.host, data.getData(), 1);
                    ImageCropper.callback = new ActionDispatcher(portfolioPresenter, 20);
                }
            }
        }
        PortfolioViewHolder portfolioViewHolder = this.profileHeader;
        Objects.requireNonNull(portfolioViewHolder);
        // Request 2 is checked apart from the branches above; it crops for the header with ratio
        // argument 2 and a MultiActionListener on code 14.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            ImageCropper.startCropWithRatio(portfolioViewHolder.host, data.getData(), 2);
            ImageCropper.callback = new MultiActionListener(portfolioViewHolder, 14);
        }
        if (resultCode == Activity.RESULT_OK) {
            // Every other successful result, including 123 from the profile-data screen and the
            // portfolio codes above, rebinds the master; 2939 instead crops its image for this
            // screen with callback code 15.
            if (requestCode != 2939) {
                // Rebinds from what applyChange returns for the id copied at creation and the
                // current master; bindMaster ignores a null return.
                bindMaster(EntityChangeTracker.applyChange(master.id, GlobalData.getInstance().getCurrentMaster()));
            } else if (data != null) {
                ImageCropper.startCropWithRatio(this, data.getData(), 1);
                ImageCropper.callback = new MultiActionListener(this, 15);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a current master no view is created and every view field stays null.
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            return null;
        }
        this.master = GlobalData.getInstance().getCurrentMaster().copy();
        View rootView = layoutInflater.inflate(R.layout.fragment_profile_main, container, false);

        this.avatarView = (ImageView) rootView.findViewById(R.id.db_avatar);
        this.nameView = (TextView) rootView.findViewById(R.id.db_name);
        this.myPageView = rootView.findViewById(R.id.db_my_page);
        this.ratingLayout = rootView.findViewById(R.id.db_rating_layout);
        this.ratingView = (TextView) rootView.findViewById(R.id.db_rating);
        this.servicesView = rootView.findViewById(R.id.db_services);
        this.reviewsView = rootView.findViewById(R.id.db_reviews);


        AppTypefaces.applyTypeface(rootView, TextViewChecker.KIND_4);
        AppTypefaces.applyTypeface(myPageView, VisibilityFunction.PROFILE);
        AppTypefaces.applyTypeface(this.ratingLayout, TypefaceSetter.KIT_NAME);

        // Set after the typeface passes above, so the rating text ends with the medium face
        // whatever those passes applied.
        this.ratingView.setTypeface(AppTypefaces.gilroyMedium);

        this.portfolio = new PortfolioPresenter(this, this, (DBPortfolioNew) rootView.findViewById(R.id.profile_portfolio));

        profileHeader = new PortfolioViewHolder(this, rootView);

        menuButton = rootView.findViewById(R.id.db_menu);
        menuButton.setOnClickListener(new ProfileMenuClickListener(this, 0));

        this.myPageView.setOnClickListener(new SiteOpenClickListener(this, 0));
        // Rating layout action 0 opens new reviews; menu action 0 opens the drawer, services
        // action 1 opens specializations, and profile_data action 1 opens the data screen for
        // result 123.
        rootView.findViewById(R.id.db_rating_layout).setOnClickListener(new ProfileActionClickListener(this, 0));
        this.reviewsView.setOnClickListener(new ClickRouter(this, 8));
        this.servicesView.setOnClickListener(new ProfileMenuClickListener(this, 1));
        this.avatarView.setOnClickListener(new SiteOpenClickListener(this, 1));
        rootView.findViewById(R.id.profile_data).setOnClickListener(new ProfileActionClickListener(this, 1));

        // Binds from local data at once, so the screen is filled before any network reply arrives.
        bindMaster(EntityChangeTracker.applyChange(this.master.id, GlobalData.getInstance().getCurrentMaster()));
        // The refresh runs only when online use is allowed; a failure is ignored and the local
        // binding stays, while success rebinds with the server's master.
        if (isOnlineAllowed() && GlobalData.getInstance().getCurrentMaster() != null) {
            SalonRepository repo = SalonRepository.getInstance();
            int id = GlobalData.getInstance().getCurrentMaster().id;
            Callback<Master> callback = new Callback<Master>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                }

                @Override
                public void success(Master profileModel, Response response) {
                    bindMaster(profileModel);
                }
            };
            SalonsAPI api = ApiProvider.getApi();
            HashMap<String, String> params = new HashMap<>();
            // The request sends the repository's session key under session_key, and the callback
            // is wrapped in MasterSaveCallback2 with the same id.
            params.put("session_key", repo.getSessionKey());
            api.getMaster(id, params, new MasterSaveCallback2(callback, id));
        }
        return rootView;
    }

    @Override
    public final void onDetach() {
        // ContactSynchronizer.instance is shared, so its pendingAction is reset to null before
        // this screen detaches.
        ContactSynchronizer.instance.pendingAction = null;
        super.onDetach();
    }

    public final void bindMaster(Master master2) {
        // Does nothing for a null master or when no activity is attached; the cast needs the host
        // to be a MainActivity, or it throws ClassCastException.
        if (master2 != null && (MainActivity) getActivity() != null) {
            this.nameView.setText(master2.first_name);
            // Float.toString gives, for example, "4.5" for 4.5f and "5.0" for 5f.
            this.ratingView.setText(Float.toString(master2.reviews_average_rating));
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // Avatars are cached on disk but not in memory, and the placeholder icon covers both
            // an empty Uri and a failed load.
            builder.cacheOnDisk(true);
            builder.cacheInMemory(false);
            builder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
            builder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
            DisplayImageOptions displayOptions = builder.build();
            ImageLoader instance = ImageLoader.getInstance();
            // A null or empty avatar URL sets the placeholder directly; otherwise the loader
            // fetches it and AvatarImageLoadListener redraws it as a circle.
            if (!AppUtils.isNullOrEmpty(master2.avatar)) {
                instance.displayImage(master2.avatar, this.avatarView, displayOptions, new AvatarImageLoadListener());
            } else {
                this.avatarView.setImageResource(R.drawable.ic_profile_placeholder_icon);
            }
        }
    }
}
