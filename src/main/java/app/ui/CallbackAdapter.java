/*
 * Bundles many small callbacks into one class: the constructor stores a target object and an
 * integer kind, and each interface method switches on kind to pick a branch. Each branch casts
 * target and the argument to the types it expects. Predicate branches compare the argument with
 * target by id, name or type. Consumer branches push data into fragments or activities, and
 * selection and crop branches update labels, save profile data or start photo uploads. Each method
 * has its own set of kinds and sends any other kind to its default branch, so a target of the
 * wrong type throws ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import app.callbacks.ServicePhotoCallback;
import app.data.MemberMatcher;
import app.rx.Consumer;
import app.rx.Function;
import app.calendar2.ImageCropper;
import app.convert.ServicesStep;
import app.listeners2.ScheduleResultListener;
import events.Checks;
import trust.ApiProvider;
import app.onboarding2.OnboardingTypeFragment;
import registration.flow.RegistrationFlowController;
import predicates.Predicate;
import profile.ProfileUpdater;
import app.master.profile.ProfileSettings;
import app.api.callbacks.SalonRepository;
import app.screens.CreateClientFragment;
import app.screens.DoSessionFragment;
import app.screens.MasterProfileFragment;
import app.screens.OutcomeReportFragment;
import app.screens.PhotoUploadCallback;
import app.screens.ReportFragment;
import app.screens.ValueComparator;
import employee.selection.MasterSelectionHelper;
import registration.service.edit.ServiceEditFragment;
import app.util2.AppUtils;
import app.util2.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import retrofit.mime.TypedFile;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.ServicePhotosActivity;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;
import ru.dalvetix.screens.registration.activity.RegistrationStepPage;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.view.SimpleCircleIndicator;

/**
 * Shared implementation of several callback interfaces; [kind] selects the behaviour
 * and [target] is the object the callback works on.
 */
public final class CallbackAdapter implements
        Predicate,
        Consumer,
        ImageCropper.CropCallback,
        MasterSelectionHelper.SelectionListener,
        Function {

    /**
     * Only the values listed in a method's switch get their own branch there, so kind 9 has its
     * own branch in call but falls to the default branch in apply.
     */
    public final int kind;
    /**
     * Never reassigned; each branch casts it to a different type, such as an Intent for kind 9 in
     * call or a set of group ids for kind 16 in apply.
     */
    public final Object target;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // Predicate
    public boolean apply(Object object) {
        // Each branch returns true for a match, so the adapter can serve as a filter or find-first
        // test; every branch dereferences the argument, so a null argument throws
        // NullPointerException.
        switch (kind) {
            case 7:
                // True when some member of the conversation satisfies a MemberMatcher built from
                // the target user and the constant 1.
                return AppUtils.findFirst(((Conversation) object).members,
                        new MemberMatcher((User) target, 1)) != null;
            case 8: {
                Master master = (Master) object;
                // Matches masters whose hostMasterId equals the target master's id.
                return master.hostMasterId == ((Master) target).id;
            }
            case 10: {
                PartnerOffer partnerOffer = (PartnerOffer) object;
                PartnerOffer selfOffer = (PartnerOffer) target;
                return partnerOffer.id == selfOffer.id;
            }
            case 11:
                // Calling equals on the argument string means a null type on the target event
                // gives false rather than an exception.
                return ((String) object).equals(((DateEvent) target).type);
            case 12: {
                Service service = (Service) target;
                return ((Service) object).id == service.id;
            }
            case 13: {
                Service service = (Service) object;
                // True when any event service of the target event has a service_id equal to this
                // service's id.
                return AppUtils.findFirst(((Event) target).event_services,
                        eventService -> eventService.service_id == service.id) != null;
            }
            case 14:
                // The setting's name is turned to text with toString before comparing, so the
                // argument must be that string form.
                return ((String) object).equals(((NotificationSetting) target).name.toString());
            case 16: {
                ProfGroup profGroup = (ProfGroup) object;
                // Both tests must pass: parent_id must be zero or below, and the id must be in the
                // target set, so a group with parent_id 3 fails even when its id is in the set.
                return profGroup.parent_id <= 0 && ((HashSet) target).contains(profGroup.id);
            }
            case 22: {
                EventService eventService = (EventService) object;
                EventService selfService = (EventService) target;
                return eventService.service_id == selfService.service_id;
            }
            case 23: {
                ReminderNotification reminderNotification = (ReminderNotification) target;
                NotificationSetting notificationSetting = (NotificationSetting) object;
                // A setting with the right name but a target other than customer gives false.
                return (notificationSetting.name.equals(reminderNotification.notificationType)
                        && (notificationSetting.target == SmsSetting.Target.customer));
            }
            default: {
                // Every kind not listed above, kind 0 included, lands here and matches by name
                // against the service the edit fragment holds, so two services with equal names
                // match even when their ids differ.
                ServiceEditFragment fragment = (ServiceEditFragment) target;
                Service service = (Service) object;
                return service.name.equals(fragment.service.name);
            }
        }
    }

    @Override // Function
    public Object map(Object object) {
        Service service = (Service) object;
        return ((ServicesStep.ServicesAdapter) target).new ServiceItem(service.name, service);
    }

    @Override // Consumer
    public void call(Object object) {
        switch (kind) {
            case 9: {
                // The intent comes from target and the activity from the argument.
                Intent intent = (Intent) target;
                Activity activity = (Activity) object;
                activity.startActivity(intent);
                return;
            }
            case 17:
                ((CreateClientFragment) target).activeSwitch.setChecked(false);
                return;
            case 20: {
                OutcomeReportFragment fragment = (OutcomeReportFragment) target;
                // Values are read as BigDecimal; an amount of zero or below is dropped, so amounts
                // 120.50, 0 and -3 leave one entry, 120.5.
                TreeMap map = (TreeMap) object;
                // Keys ordered by their values; only positive amounts are kept
                ArrayList list = new ArrayList<>(map.keySet());
                Collections.sort(list, new ValueComparator(map));
                // A LinkedHashMap keeps the order of the sorted key list, so the legend and the
                // chart receive entries in that order.
                AbstractMap<String, Float> values = new LinkedHashMap<>();
                for (String key : (ArrayList<String>) list) {
                    if (((BigDecimal) map.get(key)).compareTo(BigDecimal.ZERO) > 0) {
                        values.put(key, ((BigDecimal) map.get(key)).floatValue());
                    }
                }
                // The same map object is stored on the fragment and handed to both the legend and
                // the chart before the period text is refreshed.
                fragment.totalsByCategory = values;
                fragment.legendAdapter.setValues(values);
                // With no positive amount the legend is hidden, but the chart still receives the
                // empty map.
                fragment.legendList.setVisibility(values.isEmpty() ? View.GONE : View.VISIBLE);
                fragment.ringChart.setData(values);
                fragment.updatePeriodText();
                return;
            }
            case 24: {
                Fragment fragment = (OnboardingTypeFragment) target;
                RegistrationFlowController pager = (RegistrationFlowController) object;
                // The analytics event is sent first, then the pager state gets its settings group
                // from the onboarding2_salons_questions array, and only then does setState(4)
                // switch the step, so the group is already set when the step changes.
                Analytics.AnalyticsEvent.OnboardingAboutSalon.send();
                pager.state.settingsGroup = ProfileSettings.SettingsGroup.fromResources(fragment.getContext(),
                        R.array.onboarding2_salons_questions);
                pager.setState(4);
                return;
            }
            case 25: {
                RegistrationStepPage navigator = (RegistrationStepPage) target;
                RegistrationNavigator.StepChangeEvent page = (RegistrationNavigator.StepChangeEvent) object;
                int position = page.step;
                SimpleCircleIndicator indicator;
                int current;
                // Steps 0, 1 and 2 all show indicator position 0; any other step shows position -
                // 2, because min(position, position - 2) is always position - 2, so step 5 shows
                // position 3.
                if (position != 0 && position != 1 && position != 2) {
                    indicator = navigator.indicator;
                    current = Math.min(position, position - 2);
                } else {
                    indicator = navigator.indicator;
                    current = Math.min(position, 0);
                }
                indicator.setCurrentItem(current);
                // autoScroll works once: it is cleared before the animator starts, so later step
                // changes only move the indicator.
                if (navigator.autoScroll) {
                    navigator.autoScroll = false;
                    navigator.indicator.selectedAnimator.start();
                }
                return;
            }
            default: {
                Checks event = (Checks) target;
                // Here target is the event and the argument is the handler, the reverse of the
                // branches above.
                ScheduleResultListener handler = (ScheduleResultListener) object;
                // The event goes only to a handler that accepts it.
                if (handler.accept(event)) {
                    handler.onResult(event);
                }
                return;
            }
        }
    }

    @Override
    public void onSelected(List list) {
        switch (kind) {
            case 19: {
                ReportFragment fragment = (ReportFragment) target;
                // The label joins the selected masters' names with ", ", so masters named A and B
                // give "A, B" inside the employee_selected string.
                fragment.selectedMasterView.setText(fragment.getString(R.string.employee_selected,
                        AppUtils.joinToString(AppUtils.mapList(list,
                                (Master input) -> input.name), ", ")));
                // The list only feeds the label. The period page is rebuilt for the period the
                // picker shows; it reads the saved masters itself.
                fragment.showPeriod(fragment.periodMode, fragment.periodPicker.startMillis,
                        fragment.periodPicker.endMillis);
                return;
            }
            default: {
                GroupFilterActivity activity = (GroupFilterActivity) target;
                // Builds the same label as kind 19, but the text view is looked up by id on the
                // activity on each call.
                TextView textView = (TextView) activity.findView(R.id.selected_master);
                String masterNames = AppUtils.joinToString(AppUtils.mapList(list,
                        (Master input) -> input.name), ", ");
                textView.setText(activity.getString(R.string.employee_selected, masterNames));
                return;
            }
        }
    }

    @Override
    public void onCropped(Uri croppedUri) {
        switch (kind) {
            case 15: {
                ServicePhotosActivity activity = (ServicePhotosActivity) target;
                // The cropped image is uploaded as given, without re-encoding, and the result goes
                // to a ServicePhotoCallback bound to the activity.
                SalonRepository.getInstance().uploadGalleryFile(croppedUri,
                        new ServicePhotoCallback(activity));
                return;
            }
            case 18: {
                MasterProfileFragment fragment = (MasterProfileFragment) target;
                // The cover photo is set on the shared current master first, so saveMaster
                // receives that updated object along with the fragment's master id and master.
                GlobalData.getInstance().getCurrentMaster().cover_photo = croppedUri.toString();
                Master master = fragment.master;
                ProfileUpdater.saveMaster(master.id, master, GlobalData.getInstance().getCurrentMaster());
                return;
            }
            default: {
                DoSessionFragment fragment = (DoSessionFragment) target;
                // The photo is shown and added to fragment.photos under TEMPORARY_ID before any
                // upload starts, and every outcome below, the failure calls included, reaches the
                // PhotoUploadCallback built for that same photo.
                Photo photo = new Photo();
                photo.event_id = fragment.event.id;
                photo.setPhoto(croppedUri.toString());
                photo.id = Photo.TEMPORARY_ID;
                fragment.portfolio.addPictureView(photo, -1);
                fragment.photos.add(photo);
                SalonRepository repository = SalonRepository.getInstance();
                PhotoUploadCallback callback = new PhotoUploadCallback(fragment, photo);
                SalonsAPI api = ApiProvider.getApi();
                HashMap<String, String> params = new HashMap<>();
                // The only request parameter is the session key taken from the repository.
                params.put("session_key", repository.getSessionKey());
                Uri photoUri = Uri.parse(photo.photo);
                // A file path is needed to re-read the image; when it cannot be resolved, or no
                // current activity exists, or that activity is finishing, control drops to the
                // failure call at the end and nothing is uploaded.
                String path = AppUtils.getPath(repository.getContext(), photoUri);
                OutputStream stream = null;
                if (path != null) {
                    Activity activity = SalonApp.instance.currentActivity;
                    if (activity != null && !activity.isFinishing()) {
                        File file = new File(path);
                        // Each upload gets its own cache file named from System.nanoTime, for
                        // example tmp_123456.jpg, so separate uploads are unlikely to share a
                        // file.
                        File tempFile = new File(SalonApp.instance.getCacheDir(),
                                new StringBuilder("tmp_").append(System.nanoTime()).append(".jpg").toString());
                        // Re-encode the picked image into a temporary JPEG at most 3840 px wide
                        try {
                            stream = new FileOutputStream(tempFile);
                            Bitmap bitmap = ImageUtils.decodeBitmap(repository.getContext(), Uri.fromFile(file));
                            // Only wider images are scaled: one 5000 px wide becomes 3840 px wide,
                            // while one 3000 px wide keeps its size; JPEG quality 100 is used
                            // either way.
                            if (bitmap.getWidth() > 3840) {
                                bitmap = ImageUtils.scaleToWidth(bitmap, 3840);
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            // The bitmap's pixels are freed right after compress, since the
                            // encoded bytes are now in the temp file.
                            bitmap.recycle();
                        } catch (IOException e) {
                            // On a read or write error the upload is abandoned; the finally block
                            // still closes the stream before the method returns.
                            callback.failure(null);
                            return;
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        TypedFile typedFile = new TypedFile("application/octet-stream", tempFile);
                        // A non-cancelable progress dialog is shown on the current activity before
                        // posting, and the dialog is handed to the upload's wrapper callback
                        // together with the fragment callback.
                        ProgressDialog dialog = new ProgressDialog(SalonApp.instance.currentActivity);
                        dialog.setMessage(repository.getContext().getString(R.string.image_loading_message));
                        dialog.setCancelable(false);
                        dialog.setOwnerActivity(SalonApp.instance.currentActivity);
                        dialog.show();
                        api.postImage(params, typedFile, new app.api.callbacks.PhotoUploadCallback(dialog, callback));
                        return;
                    }
                }
                callback.failure(null);
                return;
            }
        }
    }
}
