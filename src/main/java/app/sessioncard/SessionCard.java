/*
 * Header card of a session: it shows the client name, avatar, time range, date and status, and
 * wires the chat, call and name clicks. onEventReady stores currentEvent, renders it, loads the
 * avatar, and builds a CALL_PHONE permission request that ends in ContactCaller.callContact. For
 * moved events, it also follows the reschedule chain and links to the latest session. startCall
 * either shows a confirmation screen first or goes straight to the permission request, and the
 * result callbacks route back into it. permissionRequest is set only in onEventReady, so startCall
 * or a permission result before that call would hit a null.
 */
package app.sessioncard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fonts.AppTypefaces;
import app.util2.AppUtils;
import app.util2.ImageScaleListener;
import app.util2.ImageUtils;
import app.handlers.ClickRouter;
import app.marketing.dispatch.ClickHandler;
import app.data.SalonQueries;
import app.event.EventActivity;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import androidx.core.content.ContextCompat;

public final class SessionCard extends SessionSection {

    /**
     * A RESULT_OK result for this code, shared with ActionClickListener's chat request, calls
     * startCall again.
     */
    private static final int PERMISSION_REQUEST_FOR_DIALOG = 2536;
    /**
     * A RESULT_OK result from the call confirmation screen reloads the host session activity.
     */
    private static final int PERMISSION_REQUEST_FOR_PHONE_CALL = 3924;
    /**
     * Request code handed to the runtime CALL_PHONE permission request.
     */
    private static final int PERMISSION_REQUEST_FOR_CALL = 8384;

    public ImageView avatar, chatButton, callButton;
    public TextView nameView, timeView, dateView, statusView,
        actualView;

    public Event currentEvent;

    public BaseScreenActivity.PermissionRequest permissionRequest;

    @Override
    public void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        avatar = (ImageView) findView(R.id.avatar);
        timeView = (TextView) findView(R.id.time);
        dateView = (TextView) findView(R.id.date);
        statusView = (TextView) findView(R.id.status);
        nameView = (TextView) findView(R.id.name);
        chatButton = (ImageView) findView(R.id.chat);
        callButton = (ImageView) findView(R.id.call);
        actualView = (TextView) findView(R.id.actual);
        // The status stays hidden until renderEvent sets its text and colour.
        statusView.setVisibility(View.INVISIBLE);
        AppTypefaces.setTypeface(AppTypefaces.gilroyMedium, timeView, dateView, statusView);
        AppTypefaces.setTypeface(AppTypefaces.gilroyBold, nameView);
        // The actual view may be missing from the layout, so every use of it is null-checked.
        if (actualView != null) {
            AppTypefaces.setTypeface(AppTypefaces.gilroyMedium, actualView);
        }
    }

    public void startCall() {
        // A confirmation is shown when thanks_to_moiprofi is set and the provider has not
        // approved. This is the exact opposite of the flag ActionClickListener passes to chat.
        if (currentEvent.thanks_to_moiprofi && ! currentEvent.isApprovedByProvider()) {
            Intent intent = ConfirmationDialog.createConfirmationIntent(
                    activity,
                    getString(R.string.new_client_call_title),
                    getString(R.string.new_client_call_text),
                    getString(R.string.new_notification_server_sms_balance_not_empty_button),
                    true
                    );
            BaseMessageActivity.startActivityForResultNoAnim(
                    activity, intent, PERMISSION_REQUEST_FOR_PHONE_CALL);
        } else {
            // Hands off to the request built in onEventReady, whose runnable places the call.
            permissionRequest.requestIfNeeded(activity);
        }
    }

    public void renderEvent(Event event) {
        Contact contact = event.contact;
        timeView.setText(activity.getString(R.string.new_client_from_to,
                AppUtils.formatTime(event.getStartCalendar().getTime()),
                AppUtils.formatTime(event.getEndCalendar().getTime())));
        dateView.setText(AppUtils.formatDate(AppUtils.toDisplayDate(event.date)));
        nameView.setText(contact.getName());
        statusView.setVisibility(View.VISIBLE);
        // The status background must be a GradientDrawable, or this cast throws.
        GradientDrawable statusSquareDrawable = (GradientDrawable) statusView.getBackground();
        // A default colour and title are set first, then replaced for specific states. Because the
        // state checks come before isPast, a past done event shows "done", and "approved" appears
        // only for events that are not past and in no listed state.
        statusSquareDrawable.setColor(event.getColor(activity));
        statusView.setText(activity.getString(event.getStateTitleRes()));
        // set different status colors
        if (event.state == Event.EventState.done) {
            statusView.setText(R.string.new_client_status_done);
            statusSquareDrawable.setColor(0xFF6765FF);
        } else if (event.state == Event.EventState.rejected) {
            statusView.setText(R.string.new_client_status_rejected);
            statusSquareDrawable.setColor(activity.getResources().getColor(R.color.event_bg_purple));
        } else if (event.state == Event.EventState.canceled) {
            statusSquareDrawable.setColor(activity.getResources().getColor(R.color.event_bg_purple));
            statusView.setText(R.string.new_client_status_cancelled);
        } else if (event.state == Event.EventState.moved) {
            statusSquareDrawable.setColor(activity.getResources().getColor(R.color.event_bg_purple));
            statusView.setText(R.string.new_client_status_moved);
        } else if (event.isPast()) {
            statusView.setText(R.string.new_client_status_not_done);
            statusSquareDrawable.setColor(0xFFFD4E68);
        } else if (event.isApprovedByProvider()) {
            statusView.setText(R.string.new_client_status_approved);
            statusSquareDrawable.setColor(0xFF2DA73B);
        }
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        currentEvent = event;
        Contact contact = event.contact;
        renderEvent(event);
        String imageUri = contact.getAvatarUrl();
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true);
        // Avatars are cached on disk only, not in memory.
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_nc_avatar);
        optionsBuilder.showImageOnFail(R.drawable.ic_nc_avatar);
        imageLoader.displayImage(imageUri, avatar, optionsBuilder.build(), new AvatarLoadListener());
        permissionRequest = new BaseScreenActivity.PermissionRequest(
                Manifest.permission.CALL_PHONE,
                new Runnable() {
                    @Override
                    public void run() {
                        // The permission is checked again when the runnable fires, and callContact
                        // repeats the same check.
                        if (event == null
                                || ContextCompat
                                .checkSelfPermission(activity,
                                        Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) return;
                        ContactCaller.callContact(activity, event);
                    }
                },
                PERMISSION_REQUEST_FOR_CALL);
        callButton.setOnClickListener(new ClickRouter(this, 7));
        chatButton.setOnClickListener(new ActionClickListener( this, contact, event, 0));
        nameView.setOnClickListener(new ClickHandler(this, contact, 1));
        // Inactive events disable both the call and the chat buttons.
        callButton.setEnabled(event.isActive());
        chatButton.setEnabled(event.isActive());
        if (event.state == Event.EventState.moved && actualView != null) {
            // follow the chain of moved sessions up to the last one
            int confirmationId = event.id;
            Event movedEvent = SalonQueries.getEventById(confirmationId);
            // The chain is followed only if the stored copy of this event is also in the moved
            // state.
            if (movedEvent != null && movedEvent.state == Event.EventState.moved) {
                Event nextEvent;
                for (nextEvent = SalonQueries.getRescheduledEvent(confirmationId);
                        nextEvent != null && nextEvent.state == Event.EventState.moved;
                        nextEvent = SalonQueries.getRescheduledEvent(nextEvent.id)) {
                }
                if (nextEvent != null) {
                    confirmationId = nextEvent.id;
                }
            }
            // A different id means a newer session exists, so confirmation is hidden and the
            // actual link opens that session.
            if (event.id != confirmationId) {
                findView(R.id.confirmation_layout).setVisibility(View.GONE);
                actualView.setVisibility(View.VISIBLE);
                // set listener on actual view
                actualView.setOnClickListener(new OpenSessionClickListener(this, confirmationId));
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == PERMISSION_REQUEST_FOR_PHONE_CALL) {
            // This cast assumes the host activity is a NewClientsSessionActivity.
            NewClientsSessionActivity sessionActivity = (NewClientsSessionActivity) activity;
            sessionActivity.reload();
        }
        // The two checks are independent, because each request code is handled on its own.
        if (resultCode == Activity.RESULT_OK && requestCode == PERMISSION_REQUEST_FOR_DIALOG) {
            startCall();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        permissionRequest.onResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onEventUpdated(Event event) {
        // The listeners and the permission runnable built in onEventReady keep the event they were
        // given; only currentEvent and the rendered text are updated here.
        this.currentEvent = event;
        renderEvent(event);
    }

    /**
     * Turns the loaded avatar into a circle after the base listener runs, and records any
     * exception to Crashlytics instead of throwing it.
     */
    public static final class AvatarLoadListener extends ImageScaleListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            try {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(ImageUtils.toCircleDrawable(loadedImage));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
