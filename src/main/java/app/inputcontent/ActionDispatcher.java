package app.inputcontent;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.screens.PhotoUploadTask;
import app.screens.EditClientFragment;
import app.screens.SessionEditFragment;
import app.screens.PhotoUploadCallback2;
import app.screens.MasterProfileFragment;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.animation.AnimatableView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;



import app.util2.AppUtils;
import app.util2.ImageUtils;

import retrofit.Callback;

import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingNotification;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SmsProblemsActivity;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import ru.dalvetix.screens.discount.EditActionActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivity;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

import app.calendar2.ImageCropper;

import app.api.callbacks.DismissDialogListener2;
import app.api.callbacks.PasswordRecovery;
import app.api.callbacks.SalonRepository;

import app.rx.Consumer;
import app.rx.Function;

import predicates.Predicate;

import app.analytics.Analytics;
import app.binder.ServiceConnectionHolder;
import app.converters.ListConverter;
import registration.service.edit.ServiceEditFragment;
import app.mappers.ModelMappers;
import app.masters.MasterUtils;
import app.onboarding.OnboardingFlow;
import app.onboarding2.OnboardingTypeFragment;
import app.profile.helpers.CatalogueFragment;
import app.profile.helpers.ServiceNameComparator;
import app.questions.QuestionsProvider;
import app.remote.RemoteService;
import app.convert.ServicesStep;
import app.convert.ReloadCallback;
import app.template.SmsServiceConnector;
import sms.ipc.SmsModuleInterface;
import rx.Observable;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

/**
 * One instance stands in for many unrelated callback interfaces. The kind field picks the branch,
 * and target holds the object that branch casts and acts on, so each kind must be paired with a
 * target of the type its branch expects.
 */
public final class ActionDispatcher implements CommitListener, SynchronizationGuard.CriticalSection,
    CanvasCompat.CanvasOperation, AnimatableView.Listener, Deferred.DeferredHandler, Continuation,
    Transformer, Predicate, Consumer, AppUtils.DialogAction, ImageCropper.CropCallback, Function {

    public final int kind;
    public final Object target;

    /**
     * Returning false lets ContentInputConnection pass the content on to the wrapped connection
     * instead.
     */
    public final boolean onCommitContent(
        InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        View view = (View) target;
        // Flag 1 asks for a temporary read permission on the committed content
        if (Build.VERSION.SDK_INT >= 25
            && (flags & 1) != 0) {

            // A failed permission grant aborts the commit before any clip is built, so no content
            // URI is handed to the view without access.
            try {
                inputContentInfo.info.requestPermission();
            } catch (Exception e) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e);
                return false;
            }

            // opts is copied before the platform info is added, so the caller's bundle is never
            // modified and a null bundle becomes an empty one.
            Parcelable inputContentInfoRef =
                (Parcelable) inputContentInfo.info.unwrap();
            opts =
                opts == null ? new Bundle()
                    : new Bundle(opts);
            opts.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                inputContentInfoRef);
        }

        // The clip carries only the content URI. The link URI and extras travel on the builder.
        ClipData clip = new ClipData(
            inputContentInfo.info.getDescription(),
            new ClipData.Item(inputContentInfo.info.getContentUri()));
        // Source 2 marks the content as coming from the input method
        ContentInfoCompat.Builder builder =
            Build.VERSION.SDK_INT >= 31
                ? new ContentInfoCompat.Builder(
                clip, 2)
                : new ContentInfoCompat.Builder(
                clip, 2);
        builder.setLinkUri(inputContentInfo.info.getLinkUri());
        builder.setExtras(opts);
        // The commit counts as handled only when this call returns null.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public final boolean test(Object obj) {
        // Each branch compares the argument with the captured target. Kinds not listed fall to the
        // default, which expects an Integer target.
        switch (kind) {
            case 8: {
                Photo photo = (Photo) target;
                Photo other = (Photo) obj;
                SalonRepository repository = SalonRepository.instance;
                return other.id == photo.id;
            }
            case 9: {
                ProfGroup group = (ProfGroup) target;
                return ((ProfGroup) obj).id == group.id;
            }
            case 11: {
                MarketingNotification notification = (MarketingNotification) target;
                return ((DateEvent) obj).id.equals(notification.templateId);
            }
            case 13: {
                // The range is inclusive at both ends and needs at least two entries. With range
                // {600, 1200}, a day from 600 to 1200 matches, while one from 590 to 1200 does
                // not.
                int[] range = (int[]) target;
                WeekDay day = (WeekDay) obj;
                return day.start >= range[0] && day.end <= range[1];
            }
            case 14: {
                SmsNotification notification = (SmsNotification) target;
                NotificationSetting setting = (NotificationSetting) obj;
                int position = SmsProblemsActivity.SmsNotificationAdapter.POSITION;
                // A setting matches only when its name equals the notification type and it targets
                // customers. Settings with the same name for other targets are rejected.
                return setting.name.equals(notification.notificationType)
                    && setting.target == SmsSetting.Target.customer;
            }
            case 22: {
                EventService service = (EventService) target;
                return ((EventService) obj).service_id == service.service_id;
            }
            default: {
                // Unboxing throws if the target is null.
                Integer kindId = (Integer) target;
                return ((MasterKind) obj).id == kindId.intValue();
            }
        }
    }

    @Override
    public final void onCropped(Uri uri) {
        // The default branch sits between cases but still catches only kinds other than 15, 17, 18
        // and 19.
        switch (kind) {
            case 18:
                EditClientFragment fragment = (EditClientFragment) target;
                int CONTACT_PICK_REQUEST_CODE = EditClientFragment.CONTACT_PICK_REQUEST_CODE;
                fragment.getContact().setPhotoUri(uri);
                ImageUtils.loadFragmentImage(fragment, uri, fragment.avatarView);
                break;
            case 19:
                MasterProfileFragment fragment2 = (MasterProfileFragment) target;
                int placeholder = MasterProfileFragment.placeholder;
                Photo photo2 = new Photo();
                photo2.master_id = GlobalData.getInstance().getCurrentMaster().id;
                photo2.setPhoto(uri.toString());
                // The temporary id marks the photo as not yet stored on the server.
                photo2.id = Photo.TEMPORARY_ID;
                fragment2.photos.add(photo2);
                // The task is posted to run after the current message, so the photo is already in
                // the list and the portfolio view when it runs. A Handler created this way needs a
                // Looper on the calling thread.
                new Handler().post(new PhotoUploadTask(fragment2, photo2));
                ((MasterProfileFragment.ProfileHolder) fragment2.binding).portfolioView.addPictureView(photo2, -1);
                break;
            default:
                SessionEditFragment fragment3 = (SessionEditFragment) target;
                int defaultValue = SessionEditFragment.defaultValue;
                Photo photo3 = new Photo();
                photo3.event_id = fragment3.editedEvent.id;
                photo3.setPhoto(uri.toString());
                photo3.id = Photo.TEMPORARY_ID;
                // The photo is shown and tracked as pending before the upload starts, so the
                // upload callback finds it in both places.
                fragment3.portfolioView.addPhoto(photo3, -1);
                fragment3.pendingPhotos.add(photo3);
                SalonRepository.getInstance()
                    .uploadPhoto(photo3, new PhotoUploadCallback2(fragment3, photo3));
                break;
            case 15:
                AddConsumptionActivity activity = (AddConsumptionActivity) target;
                String EXTRA_CONSUMPTION = AddConsumptionActivity.EXTRA_CONSUMPTION;
                activity.photoPath =
                    AppUtils.getPathFromUri(activity, uri);
                // An empty path leaves the existing photo controls untouched.
                if (!TextUtils.isEmpty(activity.photoPath)) {
                    activity.photoButton.setVisibility(View.GONE);
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(),
                        ImageUtils.decodeFile(activity.photoPath, activity.photoImage.getWidth()));
                    activity.photoImage.setImageDrawable(drawable);
                    activity.removePhotoButton.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case 17:
                EditActionActivity activity2 = (EditActionActivity) target;
                int NEW_ID = EditActionActivity.NEW_ID;
                activity2.photoPath =
                    AppUtils.getPathFromUri(activity2, uri);
                // photoPath stays set only when a bitmap was actually decoded and shown. A failed
                // decode clears it and shows a toast.
                if (!TextUtils.isEmpty(activity2.photoPath)) {
                    Bitmap bitmap =
                        ImageUtils.decodeUri(activity2.getContentResolver(), uri, activity2.photoView.getWidth());
                    if (bitmap != null) {
                        activity2.addPhotoButton.setVisibility(View.GONE);
                        BitmapDrawable drawable2 = new BitmapDrawable(activity2.getResources(), bitmap);
                        activity2.photoView.setImageDrawable(drawable2);
                        activity2.removePhotoButton.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        activity2.photoPath = null;
                        AppUtils.showToast(activity2, ru.dalvetix.R.string.action_photo_loading_error);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public final Object map(Object obj) {
        switch (kind) {
            case 16: {
                DateFormat format = (SimpleDateFormat) target;
                String text = (String) obj;
                Date date = null;
                try {
                    // Unparseable text yields null rather than an exception, so callers must
                    // handle a null date.
                    date = format.parse(text);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return date;
            }
            case 25: {
                ProfileServicesActivity activity = (ProfileServicesActivity) target;
                List list = (List) obj;
                int requestCode = ProfileServicesActivity.REQUEST_CODE;
                // The converted services are sorted by name before they are stored and returned,
                // so both see the same order.
                List services = ListConverter.convert(ModelMappers.DEFAULT, list, Service.class);
                Collections.sort(services, new ServiceNameComparator());
                EntityHolder holder = activity.serviceHolder;
                // The holder's list is refilled in place, so anything holding that list sees the
                // new contents.
                holder.items.clear();
                holder.items.addAll(services);
                return Observable.just(services);
            }
            default: {
                ServicesStep.SearchAdapter adapter = (ServicesStep.SearchAdapter) target;
                String query = (String) obj;
                int viewType = ServicesStep.SearchAdapter.VIEW_TYPE;
                // Only the query text goes into the item. The second value is always null here.
                return new ServicesStep.SearchAdapter.Item(query, null);
            }
        }
    }

    @Override
    public final void run() {
        // Disconnect is best effort. Without a service there is nothing to release, and a
        // RemoteException from the remote side is ignored.
        ServiceConnectionHolder holder = (ServiceConnectionHolder) target;
        try {
            RemoteService service = holder.service;
            if (service != null) {
                service.disconnect();
            }
        } catch (RemoteException e) {}
    }

    @Override
    public final void call(Object obj) {
        switch (kind) {
            case 10: {
                Callback callback = (PasswordRecovery.RecoveryCallback) target;
                Activity activity = (Activity) obj;
                // The dialog cannot be cancelled, so only the neutral button closes it.
                new AlertDialog.Builder(activity, 5).setTitle(ru.dalvetix.R.string.app_name)
                    .setMessage(ru.dalvetix.R.string.alert_dialog_recover_password_done)
                    .setNeutralButton(ru.dalvetix.R.string.alert_dialog_ok, new DismissDialogListener2())
                    .setCancelable(false)
                    .create().show();
                return;
            }
            case 21: {
                SmsServiceConnector connector = (SmsServiceConnector) target;
                SmsModuleInterface module = (SmsModuleInterface) obj;
                int version = SmsServiceConnector.VERSION;
                module.connect(connector, connector.callback);
                return;
            }
            case 23: {
                Fragment fragment = (OnboardingTypeFragment) target;
                OnboardingFlow flow = (OnboardingFlow) obj;
                int step = OnboardingTypeFragment.STEP;
                Analytics.AnalyticsEvent.OnboardingAboutSpec.send();
                // The questions are stored on the flow state before step 3 is shown, so that step
                // sees them.
                flow.state.questions = QuestionsProvider.INSTANCE.load(fragment.getContext(),
                    ru.dalvetix.R.array.onboarding2_experienced_questions);
                flow.showStep(3);
                return;
            }
            case 24: {
                CatalogueFragment catalogue = (CatalogueFragment) target;
                FragmentActivity activity = (MainActivity) obj;
                int position = CatalogueFragment.POSITION;
                // The first fragment managed by the activity is used as the start point for the
                // creation flow.
                Fragment fragment = (Fragment) activity.getSupportFragmentManager().getFragments().get(0);
                Master master = GlobalData.getInstance().getCurrentMaster();
                // A master with nothing set up yet goes through the creation flow
                if (master != null && !master.hasServices() && master.getServices().isEmpty()
                    && master.getProfessions().isEmpty() && MasterUtils.getCustomServices(master).isEmpty()) {
                    ProfessionServiceCreateActivity.start(fragment);
                } else {
                    ProfileServicesActivity.launch(activity);
                }
                return;
            }
            case 27: {
                ServicesStep servicesStep = (ServicesStep) target;
                ServicesStep.ServiceItem item = (ServicesStep.ServiceItem) obj;
                Service service = item.service;
                ReloadCallback callback = new ReloadCallback(servicesStep);
                // A positive id means the service already exists and is updated. Zero or negative
                // ids are created.
                if (service.id > 0) {
                    SalonRepository.getInstance().updateService(service, callback);
                } else {
                    SalonRepository.getInstance().createService(service, callback);
                }
                return;
            }
            default: {
                ServiceEditFragment editor = (ServiceEditFragment) target;
                Photo photo = (Photo) obj;
                // The new photo's id goes to the front of the gallery order.
                editor.service.gallery_ids.add(0, Integer.valueOf(photo.id));
                return;
            }
        }
    }

    @Override
    public final Object execute() {return ((EventStore) target).cleanUp();}

    @Override
    public final void handle(Provider provider) {RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) target, provider);}

    /**
     * The same animator starts again each time the listener reports the end.
     */
    @Override
    public final void onAnimationEnd() {((Animator) target).start();}

    @Override
    public final void run(Canvas canvas) {NavigationView.a((NavigationView) target, canvas);}

    @Override
    public final Object then(Task task) {
        // Kind 5 expects a CountDownLatch target, and every other kind expects a Runnable.
        switch (kind) {
            case 5:
                return Utils.a((CountDownLatch) target, task);
            default:
                return CrashlyticsWorker.a((Runnable) target, task);
        }
    }

    /**
     * No check ties kind to target here. A mismatch shows up as a ClassCastException when the
     * callback first runs.
     */
    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object event) {
        return EventGDTLogger.a((EventGDTLogger) target, (SessionEvent) event);
    }

}
