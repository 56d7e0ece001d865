/*
 * Routes clicks from several screens through one View.OnClickListener. The constructor takes an
 * owner object, a payload and a kind, and onClick picks a branch by kind, then casts owner and
 * payload to the types that branch needs. Most branches start another activity for a result,
 * either from the owner's state or by finishing the owner with a result. Others update the owner
 * directly or call SalonRepository. Whoever creates the listener must pair each kind with the
 * matching owner and payload types, since nothing checks them before the casts.
 */
package app.marketing.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.ui.binding.CustomerNoteBinding;
import catalog.ServiceMerger;
import app.data.SalonQueries;
import app.marketing.dispatch.DispatchDateFragment;
import registration.kinds.KindSelectionStep;
import app.registration.MasterLoadCallback;
import app.registration.MasterSaveCallback;
import app.registration.RegistrationProfileHolder;
import app.stock.reports.StockReportFilterController;
import registration.service.edit.ServiceDescriptionFragment;
import app.session.edit.ServicesSection;
import state.ScreenState;
import app.util2.AppUtils;

import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.marketing.template_edit.ChannelSelectionActivity;
import ru.dalvetix.screens.marketing.template_edit.controllers.time.choosers.PresetDateIntervalTimeSelectionActivity;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.registration.activity.RegistrationStepPage;
import ru.eldenex.screens.contacts.card.note.CustomerNoteEditDBActivity;
import ru.eldenex.screens.profile.screens.services.NPServiceEditActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Object whose type depends on kind, for example the ChannelsSection for kind 0.
     */
    public final Object owner;
    /**
     * Second value for the branch, such as the Activity that opens the picker for kind 0 or the
     * Runnable run after clearing filters for kind 7.
     */
    public final Object payload;
    /**
     * Selects the branch in onClick. Values 0 to 8 have their own case, and every other value,
     * negative ones included, takes the default branch.
     */
    public final int kind;

    @Override
    public final void onClick(final View view) {
        // The casts happen at click time, so a wrong owner or payload type shows up as a
        // ClassCastException only when the view is tapped.
        switch (kind) {
            case 0: {
                final ChannelsSection it = (ChannelsSection) owner;
                final Activity ctx = (Activity) payload;
                final ArrayList<String> options = it.channelList;
                // The set is copied into an ArrayList for the extra. LinkedHashSet iteration keeps
                // insertion order, so the picker receives the channels in the order they were
                // added.
                final ArrayList<String> selected = new ArrayList<>(it.selectedChannels);
                final Intent intent = new Intent(ctx, ChannelSelectionActivity.class);
                intent.putExtra("ChannelSelectionActivity.EXTRA_OPTIONS", options);
                intent.putExtra("ChannelSelectionActivity.EXTRA_SELECTED", selected);
                // Android delivers the picker's result to ctx.onActivityResult under request code
                // 3968.
                ctx.startActivityForResult(intent, 3968);
                return;
            }
            case 1: {
                final DispatchDateFragment fragment = (DispatchDateFragment) owner;
                final Activity activity = (Activity) payload;
                final Intent intent = new Intent(activity, PresetDateIntervalTimeSelectionActivity.class);
                intent.putExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD", fragment.period);
                activity.startActivityForResult(intent, 9231);
                return;
            }
            case 2: {
                final ServicesSection section = (ServicesSection) owner;
                final EventService service = (EventService) payload;
                // section.activity must be a NewClientSessionEditActivity, because it is both the
                // intent's context and the activity that starts it.
                final Intent intent = new Intent((NewClientSessionEditActivity) section.activity, ServiceActivity.class);
                intent.putExtra("event_service", (Parcelable) service);
                intent.putExtra("EXTRA_FROM_SESSION", true);
                ((NewClientSessionEditActivity) section.activity).startActivityForResult(intent, 2920);
                return;
            }
            case 3: {
                final RegistrationStepPage page = (RegistrationStepPage) owner;
                final RegistrationFlowActivity activity = (RegistrationFlowActivity) payload;
                // The activity's back handling steps back within the flow, or leaves it on the
                // first step.
                activity.onBackPressed();
                return;
            }
            case 4: {
                final KindSelectionStep step = (KindSelectionStep) owner;
                final List kinds = (List) payload;
                // initialized is set before rendering so that the render shows every kind.
                step.initialized = true;
                step.renderKinds(kinds);
                return;
            }
            case 5: {
                final RegistrationProfileHolder holder = (RegistrationProfileHolder) owner;
                final Fragment fragment = (Fragment) payload;
                ScreenState.set(3);
                final Master master = GlobalData.getInstance().getCurrentMaster();
                // The text is trimmed before it replaces the current master's about field, so
                // surrounding whitespace is dropped.
                master.about = holder.aboutText.getText().toString().trim();
                AppUtils.showProgressDialog(false);
                // TextUtils.isEmpty treats null and "" alike. With no photo path, only the master
                // record is updated. With a path, the cover is uploaded from the parsed Uri and
                // MasterLoadCallback receives the reply instead.
                if (TextUtils.isEmpty(holder.masterData.photoPath)) {
                    SalonRepository.getInstance().updateMaster(master, new MasterSaveCallback(holder, fragment));
                } else {
                    SalonRepository.getInstance().updateMasterCover(master, Uri.parse(holder.masterData.photoPath),
                            new MasterLoadCallback(holder, fragment));
                }
                return;
            }
            case 6: {
                final ServiceDescriptionFragment fragment = (ServiceDescriptionFragment) owner;
                final EditText input = (EditText) payload;
                // The trimmed text is written into the fragment's service before returnResult, so
                // the result already holds the new description.
                fragment.service.description = input.getText().toString().trim();
                fragment.returnResult();
                return;
            }
            case 7: {
                final StockReportFilterController controller = (StockReportFilterController) owner;
                final Runnable onCleared = (Runnable) payload;
                // Filters are cleared before the filter text is rebuilt, and the callback runs
                // last, after both.
                controller.clearFilters();
                controller.updateFilterText();
                onCleared.run();
                return;
            }
            case 8: {
                final CustomerNoteEditDBActivity activity = (CustomerNoteEditDBActivity) owner;
                final CustomerNoteBinding holder = (CustomerNoteBinding) payload;
                final Intent intent = new Intent();
                // Unlike kinds 5 and 6, the note text is passed untrimmed. The result is set
                // before finish so the caller receives it.
                intent.putExtra(CustomerNoteEditDBActivity.EXTRA_TEXT, holder.noteInput.getText().toString());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            default: {
                final NPSpecTreeActivity activity = (NPSpecTreeActivity) owner;
                final IService item = (IService) payload;
                // Items reaching this branch must be Service instances; any other IService
                // implementation fails this cast.
                final Service service = (Service) item;
                final Service stored = SalonQueries.findService(service.id);
                // When SalonQueries holds a stored service with the same id, the editor gets the
                // ServiceMerger result for that id and stored copy. Otherwise it gets the clicked
                // item unchanged.
                final Service edited = stored != null ? ServiceMerger.merge(service.id, stored) : service;
                final Intent intent = new Intent(activity, NPServiceEditActivity.class);
                intent.putExtra(NPServiceEditActivity.EXTRA_SERVICE, (Parcelable) edited);
                activity.startActivityForResult(intent, 4393);
                return;
            }
        }
    }

    /**
     * The argument order is owner, payload, kind. Kind 0, for instance, is created as new
     * ActionClickListener(section, activity, 0).
     */
    public ActionClickListener(final Object owner, final Object input, final int type) {
        kind = type;
        this.owner = owner;
        payload = input;
    }
}
