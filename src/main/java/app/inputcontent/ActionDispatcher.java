/*
 * Bundles many small callbacks into one object: the int kind picks a branch, and target holds the
 * object that branch works on. The class implements predicate, consumer, mapping, crop and
 * dialog-action interfaces, so a caller passes a new ActionDispatcher(target, kind) wherever one
 * of these is expected. apply matches model objects by id or by range, and map converts values.
 * call and onCropped update screens, repositories or flows, and run flushes the SMS module queue
 * when a service is bound. Instances share no state of their own beyond the singletons the
 * branches reach, such as GlobalData and SalonRepository.
 */
package app.inputcontent;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.screens.PhotoUploadTask;
import app.screens.EditClientFragment;
import app.screens.SessionEditFragment;
import app.screens.PhotoUploadCallback2;
import app.screens.MasterProfileFragment;


import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;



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
import app.api.callbacks.SalonRepository;

import app.rx.Consumer;
import app.rx.Function;

import predicates.Predicate;

import app.analytics.Analytics;
import registration.service.edit.ServiceEditFragment;
import app.onboarding2.OnboardingTypeFragment;
import app.master.profile.ProfileSettings;
import registration.flow.RegistrationFlowController;
import app.profile.helpers.CatalogueFragment;
import app.profile.helpers.ServiceNameComparator;
import app.convert.ServicesStep;
import app.convert.ReloadCallback;
import app.template.SmsServiceConnector;
import app.template.SmsCallbackImpl;
import sms.ipc.SmsModuleInterface;
import rx.Observable;

/**
 * A kind must be paired with a target of the type its branch casts to, in the method that is
 * called; a mismatched pair fails with ClassCastException at the first cast.
 */
public final class ActionDispatcher implements Predicate, Consumer, AppUtils.DialogAction, ImageCropper.CropCallback, Function {

    /**
     * Selects the branch in each switch. A value not named in a switch goes to that switch's
     * default branch, so an unknown kind is handled as the default case and is not rejected.
     */
    public final int kind;
    /**
     * The object the chosen branch reads or updates; its runtime type depends on both kind and the
     * method called.
     */
    public final Object target;

    @Override
    public final boolean apply(Object obj) {
        switch (kind) {
            case 8: {
                // Photos match when their ids are equal, so two separate Photo objects with the
                // same id count as the same photo.
                Photo photo = (Photo) target;
                Photo other = (Photo) obj;
                SalonRepository repository = SalonRepository.INSTANCE;
                return other.id == photo.id;
            }
            case 9: {
                ProfGroup group = (ProfGroup) target;
                return ((ProfGroup) obj).id == group.id;
            }
            case 11: {
                MarketingNotification notification = (MarketingNotification) target;
                // The id of obj must be non-null because equals is called on it; a null templateId
                // just gives false.
                return ((DateEvent) obj).id.equals(notification.templateId);
            }
            case 13: {
                // Both bounds are inclusive. With range {9, 18}, a day from 10 to 17 matches and a
                // day from 9 to 18 matches, but a day from 8 to 17 does not.
                int[] range = (int[]) target;
                WeekDay day = (WeekDay) obj;
                return day.start >= range[0] && day.end <= range[1];
            }
            case 14: {
                SmsNotification notification = (SmsNotification) target;
                NotificationSetting setting = (NotificationSetting) obj;
                int position = SmsProblemsActivity.SmsNotificationAdapter.POSITION;
                // A setting matches only when its name equals the notification type and it targets
                // customers; settings with the same name for any other target are skipped.
                return setting.name.equals(notification.notificationType)
                    && setting.target == SmsSetting.Target.customer;
            }
            case 22: {
                EventService service = (EventService) target;
                return ((EventService) obj).service_id == service.service_id;
            }
            default: {
                // In the default case target is a boxed kind id that is unboxed for the
                // comparison, so a null target throws NullPointerException.
                Integer kindId = (Integer) target;
                return ((MasterKind) obj).id == kindId.intValue();
            }
        }
    }

    @Override
    public final void onCropped(Uri uri) {
        // default sits between the cases, but Java still sends only kinds other than 15, 17, 18
        // and 19 to it. Every branch ends in break, so none falls through into the next.
        switch (kind) {
            case 18:
                EditClientFragment fragment = (EditClientFragment) target;
                int CONTACT_PICK_REQUEST_CODE = EditClientFragment.CONTACT_PICK_REQUEST_CODE;
                // The avatar is first stored on the contact and then shown in avatarView from the
                // same uri.
                fragment.getContact().setAvatar(uri);
                ImageUtils.loadFragmentImage(fragment, uri, fragment.avatarView);
                break;
            case 19:
                MasterProfileFragment fragment2 = (MasterProfileFragment) target;
                int placeholder = MasterProfileFragment.placeholder;
                Photo photo2 = new Photo();
                // Needs a current master; if there is none, this throws before the photo is added
                // anywhere.
                photo2.master_id = GlobalData.getInstance().getCurrentMaster().id;
                photo2.setPhoto(uri.toString());
                // TEMPORARY_ID is given to the photo while it is listed and shown before any
                // upload.
                photo2.id = Photo.TEMPORARY_ID;
                fragment2.photos.add(photo2);
                // The Handler is bound to the calling thread's looper, which must exist. Posting
                // makes the PhotoUploadTask run only after this method returns, so the picture
                // view added below is already in place when it runs.
                new Handler().post(new PhotoUploadTask(fragment2, photo2));
                fragment2.binding.portfolioView.addPictureView(photo2, -1);
                break;
            default:
                SessionEditFragment fragment3 = (SessionEditFragment) target;
                int defaultValue = SessionEditFragment.defaultValue;
                Photo photo3 = new Photo();
                // The photo is tied to the event being edited, shown at once and kept in
                // pendingPhotos. Only then is it passed to postImage, whose callback receives both
                // the fragment and the photo.
                photo3.event_id = fragment3.editedEvent.id;
                photo3.setPhoto(uri.toString());
                photo3.id = Photo.TEMPORARY_ID;
                fragment3.portfolioView.addPictureView(photo3, -1);
                fragment3.pendingPhotos.add(photo3);
                SalonRepository.getInstance()
                    .postImage(photo3, new PhotoUploadCallback2(fragment3, photo3));
                break;
            case 15:
                AddConsumptionActivity activity = (AddConsumptionActivity) target;
                String EXTRA_CONSUMPTION = AddConsumptionActivity.EXTRA_CONSUMPTION;
                // An empty or null path leaves the screen unchanged; only photoPath is updated.
                activity.photoPath =
                    AppUtils.getPathFromUri(activity, uri);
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
                if (!TextUtils.isEmpty(activity2.photoPath)) {
                    // Unlike kind 15, this decodes from the uri through the content resolver,
                    // using photoView's width.
                    Bitmap bitmap =
                        ImageUtils.decodeUri(activity2.getContentResolver(), uri, activity2.photoView.getWidth());
                    if (bitmap != null) {
                        activity2.addPhotoButton.setVisibility(View.GONE);
                        BitmapDrawable drawable2 = new BitmapDrawable(activity2.getResources(), bitmap);
                        activity2.photoView.setImageDrawable(drawable2);
                        activity2.removePhotoButton.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        // A failed decode clears photoPath so that no path is kept for an image
                        // that was never shown, and a toast reports the error.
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
                // On a parse failure the stack trace is printed and null is returned, so text that
                // does not fit the format maps to null.
                DateFormat format = (SimpleDateFormat) target;
                String text = (String) obj;
                Date date = null;
                try {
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
                // Sorting a copy leaves the incoming list untouched. The same sorted copy then
                // replaces the holder's items and is emitted as the single item of an Observable.
                List services = new ArrayList(list);
                Collections.sort(services, new ServiceNameComparator());
                EntityHolder holder = activity.serviceHolder;
                holder.items.clear();
                holder.items.addAll(services);
                return Observable.just(services);
            }
            default: {
                ServicesStep.ServicesAdapter adapter = (ServicesStep.ServicesAdapter) target;
                String query = (String) obj;
                int viewType = ServicesStep.ServicesAdapter.VIEW_TYPE_ITEM;
                // Only the template name goes into the item. The service is always null here.
                return adapter.new ServiceItem(query, null);
            }
        }
    }

    /**
     * Unlike the other methods, run does not look at kind, so any instance it is called on must
     * hold an SmsServiceConnector.
     */
    @Override
    public final void run() {
        // After the bind the module sends what it has queued. Without a service there is nothing
        // to send, and a RemoteException from the remote side is ignored.
        SmsServiceConnector connector = (SmsServiceConnector) target;
        try {
            SmsModuleInterface service = connector.service;
            if (service != null) {
                service.flushQueue();
            }
        } catch (RemoteException e) {}
    }

    @Override
    public final void call(Object obj) {
        switch (kind) {
            case 10: {
                Activity activity = (Activity) obj;
                // The dialog is not cancelable, so back and outside taps do nothing and only the
                // neutral OK button closes it.
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(ru.dalvetix.R.string.app_name)
                    .setMessage(ru.dalvetix.R.string.alert_dialog_recover_password_done)
                    .setNeutralButton(ru.dalvetix.R.string.alert_dialog_ok, new DismissDialogListener2())
                    .setCancelable(false)
                    .create().show();
                return;
            }
            case 21: {
                SmsServiceConnector connector = (SmsServiceConnector) target;
                SmsModuleInterface module = (SmsModuleInterface) obj;
                // The module reports back to this app through the registered callback.
                try {
                    module.registerCallback(new SmsCallbackImpl());
                } catch (RemoteException e) {}
                return;
            }
            case 23: {
                Fragment fragment = (OnboardingTypeFragment) target;
                RegistrationFlowController flow = (RegistrationFlowController) obj;
                int step = OnboardingTypeFragment.POSITION;
                // The analytics event is sent before the flow changes. The settings group is then
                // loaded from a resource array using the fragment's context, and the flow moves to
                // state 3.
                Analytics.AnalyticsEvent.OnboardingAboutSpec.send();
                flow.state.settingsGroup = ProfileSettings.SettingsGroup.fromResources(fragment.getContext(),
                    ru.dalvetix.R.array.onboarding2_experienced_questions);
                flow.setState(3);
                return;
            }
            case 24: {
                CatalogueFragment catalogue = (CatalogueFragment) target;
                FragmentActivity activity = (MainActivity) obj;
                // The first fragment in the support fragment manager hosts the result request; an
                // empty fragment list throws IndexOutOfBoundsException.
                Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
                Master master = GlobalData.getInstance().getCurrentMaster();
                // A master with nothing set up yet goes through the creation flow
                if (master != null && master.getServicesOrEmpty().isEmpty() && master.getMasterKinds().isEmpty()) {
                    ProfessionServiceCreateActivity.startForResult(fragment);
                } else {
                    // A null master also goes here, as does any master that has at least one
                    // service or master kind.
                    ProfileServicesActivity.launch(activity);
                }
                return;
            }
            case 27: {
                ServicesStep servicesStep = (ServicesStep) target;
                ServicesStep.ServiceDetailScreen item = (ServicesStep.ServiceDetailScreen) obj;
                Service service = item.service;
                ReloadCallback callback = new ReloadCallback(servicesStep);
                // A positive id means the service already exists and is updated. An id of 0 or
                // less goes to saveService instead. Both calls report to the same ReloadCallback.
                if (service.id > 0) {
                    SalonRepository.getInstance().updateService(service, callback);
                } else {
                    SalonRepository.getInstance().saveService(service, callback);
                }
                return;
            }
            default: {
                ServiceEditFragment editor = (ServiceEditFragment) target;
                Photo photo = (Photo) obj;
                // The photo id is put at index 0, ahead of the existing gallery ids; an id already
                // in the list is added again, because nothing checks for it.
                editor.service.gallery_ids.add(0, Integer.valueOf(photo.id));
                return;
            }
        }
    }

    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

}
