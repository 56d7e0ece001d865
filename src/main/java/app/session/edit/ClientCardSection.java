/*
 * Shows the client card of a session being edited: name, time range, date, a colored status badge
 * and the avatar, plus call and chat buttons. attach must run first to bind the views.
 * onEventReady then stores the event, renders it, starts the avatar load and creates the call
 * permission request that callClient and onRequestPermissionsResult rely on. A call goes through
 * callClient, which may first show a confirmation dialog whose OK reloads the event through the
 * activity. Later changes arrive through onEventUpdated, which redraws the card.
 */
package app.session.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fonts.AppTypefaces;

import app.event.EventActivity;
import app.handlers.ClickRouter;
import app.sessioncard.ActionClickListener;
import app.sessioncard.ContactCaller;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.BaseScreenActivity.PermissionRequest;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import androidx.core.content.ContextCompat;

public final class ClientCardSection extends SessionEditSection {
    public ImageView avatar;
    public TextView timeView;
    public TextView dateView;
    public TextView statusView;
    public TextView nameView;

    public ImageView chatButton;
    public ImageView callButton;

    /**
     * Last event rendered. onClear and callClient read it, so they expect onEventReady or
     * onEventUpdated to have run.
     */
    public Event event;

    /**
     * Assigned only in onEventReady with request code 8384, so callClient and
     * onRequestPermissionsResult need that call first.
     */
    public PermissionRequest callPermission;

    @Override
    public final void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;

        nameView = (TextView) findView(R.id.name);
        avatar = (ImageView) findView(R.id.avatar);
        timeView = (TextView) findView(R.id.time);
        dateView = (TextView) findView(R.id.date);
        statusView = (TextView) findView(R.id.status);

        chatButton = (ImageView) findView(R.id.chat);
        callButton = (ImageView) findView(R.id.call);


        // Kept hidden until showEvent fills in its text and color, so no empty badge shows while
        // the event loads.
        statusView.setVisibility(View.INVISIBLE);

        Typeface typefaceLight = AppTypefaces.gilroyLight;
        AppTypefaces.apply(typefaceLight, timeView, dateView, statusView);

        Typeface typefaceMedium = AppTypefaces.gilroyMedium;
        AppTypefaces.apply(typefaceMedium, nameView);
    }

    @Override
    public void onEventReady(final Event session) {
        super.onEventReady(session);

        event = session;
        Contact contact = session.contact;
        showEvent(session);

        String avatarUrl = contact.getAvatarUrl();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The avatar is cached on disk but not in memory. A null or empty URL and a failed load
        // both show the default avatar drawable.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_nc_avatar);
        optionsBuilder.showImageOnFail(R.drawable.ic_nc_avatar);
        imageLoader.displayImage(avatarUrl, avatar, optionsBuilder.build(), new AvatarLoadListener());


        // The runnable checks CALL_PHONE again before dialing, so it places no call unless the
        // permission is granted.
        callPermission = new PermissionRequest(Manifest.permission.CALL_PHONE, new Runnable() {
            @Override
            public void run() {
                if (session == null)
                    return;

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ContactCaller.callContact(activity, session);
                }
            }
        }, 8384);

        // The call button goes through ClickRouter action 10. The chat button goes through
        // ActionClickListener action 1 with this contact and session.
        callButton.setOnClickListener(new ClickRouter(this, 10));

        chatButton.setOnClickListener(new ActionClickListener(this, contact, session, 1));
    }

    public final void callClient() {
        // Events with thanks_to_moiprofi that the provider has not yet approved need a
        // confirmation dialog first (3924). Its OK reloads the event.
        if (event.thanks_to_moiprofi && !event.isApprovedByProvider()) {
            Intent intent = ConfirmationDialog.createConfirmationIntent(activity,
                    getString(R.string.new_client_call_title),
                    getString(R.string.new_client_call_text),
                    getString(R.string.new_notification_server_sms_balance_not_empty_button), true);
            BaseMessageActivity.startActivityForResultNoAnim(activity, intent, 3924);
        } else
            callPermission.requestIfNeeded(activity);
    }

    /**
     * Draws the card. The time range and date come from the draft session (getSession), and the
     * name and status come from the given event. Dividing the slot by 0.25 counts quarter units: a
     * startSlot of 10.5 with a duration of 1.25 gives 42 and 47 after truncation, and
     * formatSlotTime turns those into text.
     */
    public final void showEvent(Event event) {
        Contact contact = event.contact;

        // Set time
        timeView.setText(activity.getString(R.string.new_client_from_to,
                AppUtils.formatSlotTime((int) (getSession().startSlot / 0.25F)),
                AppUtils.formatSlotTime((int) ((getSession().startSlot + getSession().getDuration()) / 0.25F))));
        // Set date
        dateView.setText(AppUtils.formatDate(AppUtils.parseDate(getSession().date)));

        nameView.setText(contact.getName());

        // set status
        statusView.setVisibility(View.VISIBLE);
        // The status background must be a GradientDrawable for this cast. Its color is first taken
        // from the event and may then be overridden below.
        GradientDrawable bgShape = (GradientDrawable) statusView.getBackground();
        bgShape.setColor(event.getColor(activity));

        statusView.setText(activity.getString(event.getStateTitleRes()));

        // The overrides are checked in order. A done event that is also past shows as done, and a
        // past event shows not done even if it is approved. An event matching none of them keeps
        // the state title and color set above.
        if (event.state == Event.EventState.done) {
            // Done
            statusView.setText(R.string.new_client_status_done);
            bgShape.setColor(-10000897);
        } else if (event.isPast()) {
            statusView.setText(R.string.new_client_status_not_done);
            bgShape.setColor(-176536);
        } else if (event.isApprovedByProvider()) {
            statusView.setText(R.string.new_client_status_approved);
            bgShape.setColor(-13785285);
        }
    }

    /**
     * Redraws the card from the stored event, so it needs onEventReady to have run.
     */
    @Override
    public final void onClear() {
        showEvent(event);
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        // OK from the confirmation dialog (3924) reloads the event by id. OK for request 2536
        // calls callClient again, which checks the approval state again.
        if (result == Activity.RESULT_OK && request == 3924) {
            activity.loadEvent(event.id);
        }

        if (result == Activity.RESULT_OK && request == 2536) {
            callClient();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results go to the request built in onEventReady.
        callPermission.onResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onEventUpdated(Event event) {
        // Replaces the stored event, so later calls and onClear use the updated one.
        this.event = event;
        showEvent(event);
    }
}
