/*
 * Packs many unrelated callbacks into one class that implements several listener interfaces at
 * once. The target field holds the object a callback acts on, and kind picks the branch in apply,
 * call and onDrawableClick. The other methods ignore kind and always cast target to a single type.
 * The creator must pair target, kind and the interface it passes the adapter as; a mismatch
 * surfaces as a ClassCastException only when the callback fires. For example, ContactSynchronizer
 * builds kind 0 with an EntityChangesListener target and uses it only as a Predicate.
 */
package sync2;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.calendar2.ImageCropper;
import app.listeners.GroupsRefreshRunnable;
import app.reports.dashboard.MasterPicker;
import app.reports.income3.BigDecimalKeyComparator;
import app.reports.income3.IncomeReportFragment;
import app.rx.Consumer;
import app.rx.Function;
import app.util2.AppUtils;
import app.util2.EventCache;


import dashboard3.StoriesConfig;

import predicates.Predicate;


import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import profile.ui.PhotoRetryTask;
import profile.ui.PortfolioPresenter;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.stock.MovementItem;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.profile.screens.PersonalDataActivity;
import ru.eldenex.screens.profile.screens.password.ChangePasswordDBActivity;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;
import ru.eldenex.screens.reports.fragments.stock.DBReportMovementListActivity;
import ru.eldenex.screens.settings.online_order.DBWebOrderingSettingsActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;

import app.reports.tabs.ReportsFragment;

import share.dialog.ShareDialog;


import stages.StoryStageFragment;
import rx.subjects.BehaviorSubject;
import androidx.appcompat.content.res.AppCompatResources;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchAdapter implements Predicate, Consumer, EventCache.EventsCallback, ImageCropper.CropCallback, EditTextDrawableClickable.OnDrawableClickListener, HorizontalSelectorView.ViewDecorator, Function, MasterPicker.MasterPickListener {
    /**
     * The object each callback works on; its runtime type must match the cast in whichever method
     * and branch is invoked.
     */
    public final Object target;
    /**
     * Branch selector for apply, call and onDrawableClick; any value with no case of its own falls
     * to that method's default branch.
     */
    public final int kind;

    @Override
    public final void decorate(final View view) {
        final ReportsFragment fragment = (ReportsFragment) this.target;
        final int defaultState = ReportsFragment.DEFAULT_TAB;
        Objects.requireNonNull(fragment);
        ((TextView) view).setTextColor(AppCompatResources.getColorStateList(fragment.getContext(),
                R.color.selector_multiple_selection_black));
    }

    @Override
    public final void onDrawableClick(final EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition drawablePosition) {
        // Kind 9 clears the first-name field of a PersonalDataActivity; every other kind clears
        // the repeated new-password input of a ChangePasswordDBActivity.
        switch (this.kind) {
            default: {
                ((ChangePasswordDBActivity) this.target).newPasswordAgainInput.getText().clear();
                return;
            }
            case 9: {
                ((PersonalDataActivity) this.target).firstNameField.setText("");
                return;
            }
        }
    }

    @Override
    public final boolean apply(final Object o) {
        switch (this.kind) {
            // A story config matches when its number equals ARG_STORY_ID in the target Bundle;
            // when the key is missing it reads as 0, so only a config numbered 0 matches.
            default: {
                final Bundle arguments = (Bundle) this.target;
                final StoriesConfig storiesConfig = (StoriesConfig) o;
                final int defaultState = StoryStageFragment.defaultStage;
                return storiesConfig.number == arguments.getInt("ARG_STORY_ID", 0);
            }
            // True when the text contains any target package as a substring, e.g. "a.b/.Main"
            // matches a target package "a.b"; an empty package list always gives false.
            case 2: {
                final ShareDialog shareDialog = (ShareDialog)this.target;
                final String suggesterText = (String)o;
                for (final String s : shareDialog.targetPackages) {
                    if (suggesterText.contains(s)) {
                        return true;
                    }
                }
                return false;
            }
            // Compares the stored className with the handler class's fully qualified getName(), so
            // a row holding any other spelling, such as a simple name, is dropped.
            case 0: {
                final EntityChangesListener entityChangesListener = (EntityChangesListener)this.target;
                return ((EntityChanges)o).className.equals(entityChangesListener.getEntityClass().getName());
            }
        }
    }

    public DispatchAdapter(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Pushes the loaded list into the BehaviorSubject target, so current subscribers receive it
     * and later subscribers get it as the latest value.
     */
    @Override
    public final void onEventsLoaded(final List list) {
        ((BehaviorSubject) this.target).onNext(list);
    }

    @Override
    public final void call(final Object o) {
        switch (this.kind) {
            // Every view except the ordering switch card is dimmed to 0.5 alpha while the ordering
            // switch is off and set to full alpha when it is on; the card itself keeps its alpha.
            default: {
                final DBWebOrderingSettingsActivity dbWebOrderingSettingsActivity = (DBWebOrderingSettingsActivity)this.target;
                final View view = (View)o;
                final DBWebOrderingSettingsActivity.Companion companion = DBWebOrderingSettingsActivity.Companion;
                Intrinsics.checkNotNullParameter(dbWebOrderingSettingsActivity, "this$0");
                if (!Intrinsics.areEqual(view, dbWebOrderingSettingsActivity.getBinding().orderingSwitchCard)) {
                    view.setAlpha(dbWebOrderingSettingsActivity.getBinding().orderingSwitch.isChecked() ? 1.0f : 0.5f);
                }
                return;
            }
            // Orders the map keys with BigDecimalKeyComparator and keeps only strictly positive
            // amounts as floats in that order; e.g. {A:10, B:0, C:-5} leaves just A:10.0. It then
            // stores the result on the fragment and pushes it to the adapter, legend visibility,
            // chart and total.
            case 12: {
                final IncomeReportFragment incomeReportFragment = (IncomeReportFragment)this.target;
                final TreeMap treeMap = (TreeMap)o;
                final int defaultIndex = IncomeReportFragment.DEFAULT_INDEX;
                Objects.requireNonNull(incomeReportFragment);
                final ArrayList elements = new ArrayList(treeMap.keySet());
                Collections.sort(elements, new BigDecimalKeyComparator(treeMap));
                final LinkedHashMap<String, Float> amounts = new LinkedHashMap<>();
                for (final Object next : elements) {
                    if (((BigDecimal)treeMap.get(next)).compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    amounts.put((String) next, ((BigDecimal)treeMap.get(next)).floatValue());
                }
                incomeReportFragment.amounts = amounts;
                incomeReportFragment.adapter.setData(amounts);
                final boolean empty = amounts.isEmpty();
                int visibility;
                if (empty) {
                    // The legend is hidden when no
                    // positive amount remains.
                    visibility = View.GONE;
                }
                else {
                    visibility = View.VISIBLE;
                }
                incomeReportFragment.legendList.setVisibility(visibility);
                incomeReportFragment.chartView.setData(amounts);
                incomeReportFragment.updateTotal();
                return;
            }
            // Indexes the event by its id; a repeated id replaces the earlier value, but the
            // LinkedHashMap keeps that key's first insertion position.
            case 6: {
                final LinkedHashMap linkedHashMap = (LinkedHashMap)this.target;
                final Event event = (Event)o;
                linkedHashMap.put(event.id, event);
                return;
            }
            // On an error it posts a GroupsRefreshRunnable of kind 2 to the view's message queue;
            // the throwable itself is not inspected.
            case 4: {
                final GroupsListSelectorView groupsListSelectorView = (GroupsListSelectorView)this.target;
                final Throwable t = (Throwable)o;
                final int defaultState = GroupsListSelectorView.DEFAULT_STATE;
                Objects.requireNonNull(groupsListSelectorView);
                groupsListSelectorView.post(new GroupsRefreshRunnable(groupsListSelectorView, 2));
                return;
            }
            // Turns the loyalty switch off whatever the list contains.
            case 3: {
                final CustomerDBEditActivity customerDBEditActivity = (CustomerDBEditActivity)this.target;
                final List list = (List)o;
                customerDBEditActivity.loyaltySwitch.setChecked(false);
                return;
            }
            // Here the target is the error, and it is delivered to whichever Callback is passed
            // in.
            case 1: {
                final RetrofitError retrofitError = (RetrofitError)this.target;
                ((Callback)o).failure(retrofitError);
                return;
            }
        }
    }

    /**
     * Builds a Photo for the current master from the cropped URI with TEMPORARY_ID and puts it
     * first in the presenter's list. It then posts a PhotoRetryTask, which runs only after this
     * method returns, so the view adds the photo before the task starts. new Handler() binds to
     * the calling thread's Looper, so this must run on such a thread.
     */
    @Override
    public void onCropped(final Uri photo) {
        final PortfolioPresenter portfolioPresenter = (PortfolioPresenter)this.target;
        Objects.requireNonNull(portfolioPresenter);
        final ru.dalvetix.model.Photo photo2 = new ru.dalvetix.model.Photo();
        // Requires a current master; a null from getCurrentMaster throws a NullPointerException
        // here.
        photo2.master_id = GlobalData.getInstance().getCurrentMaster().id;
        photo2.setPhoto(photo.toString());
        photo2.id = Photo.TEMPORARY_ID;
        portfolioPresenter.photos.add(0, photo2);
        new Handler().post((Runnable)new PhotoRetryTask(portfolioPresenter, photo2));
        portfolioPresenter.view.addPhoto(photo2);
    }

    /**
     * Returns the item's share of the target total as a rounded percent: 25 out of 200 gives 12.5,
     * which Math.round turns into 13.
     */
    @Override
    public final Object map(final Object o) {
        final BigDecimal bigDecimal = (BigDecimal)this.target;
        final MovementItem movementItem = (MovementItem)o;
        final int unset = DBReportMovementListActivity.UNSET;
        return (int)Math.round(movementItem.total_price.doubleValue() / bigDecimal.doubleValue() * 100.0);
    }

    @Override
    public final void onMastersSelected(final List list) {
        final DBDayScheduleSettingsActivity dbDayScheduleSettingsActivity = (DBDayScheduleSettingsActivity)this.target;
        final DBDayScheduleSettingsActivity.ScheduleLauncher launcher = DBDayScheduleSettingsActivity.launcher;
        Intrinsics.checkNotNullParameter(dbDayScheduleSettingsActivity, "this$0");
        SalonApp.instance.currentActivity = dbDayScheduleSettingsActivity;
        AppUtils.setDataChanged(true);
        dbDayScheduleSettingsActivity.saveMasters(list);
    }
}
