/*
 * Shows a new client's booking, chosen by the event_id extra, as a stack of card sections, and
 * keeps NewClientStateManager's queue in step. Opening the screen re-queues the event with status
 * 2; finishing either drops it or re-queues it with a refresh one minute later. The start methods
 * build an explicit intent, and startWithAcceptAlarm adds the extra that keeps the screen on until
 * onConfirmationResult clears the flag. A progress bar stays visible from onCreate until the event
 * loads or loading fails.
 */
package ru.dalvetix.screens.newclients.card;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import app.data.SalonQueries;

import app.event.EventActivity;

import app.sessioncard.AcceptAlarmSection;
import app.sessioncard.CommentSection;
import app.sessioncard.ConfirmationSection;
import app.sessioncard.EmployeeSection;
import app.sessioncard.PortfolioSection;
import app.sessioncard.ServicesSection;
import app.sessioncard.SessionCard;

import client.session.SessionMoneyScreen;

import java.util.Objects;

import newclients.state.NewClientStateManager;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;

public class NewClientsSessionActivity
        extends EventActivity
{
    /**
     * Without bSetFlags the screen joins the caller's task, which needs an Activity context; the
     * transition is turned off only when an Activity started it, since only activities have
     * overridePendingTransition.
     */
    public static void start(Context context, int eventId, boolean bSetFlags)
    {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context.getPackageName(), NewClientsSessionActivity.class.getName());
        intent.putExtra("event_id", eventId);
        if (bSetFlags) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setComponent(component);
        context.startActivity(intent);
        if ((context instanceof Activity)) {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }
    /**
     * Always adds NEW_TASK and CLEAR_TOP, so any context can call it.
     */
    public static void startWithAcceptAlarm(Context context, int eventId)
    {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context.getPackageName(), NewClientsSessionActivity.class.getName());
        intent.putExtra("event_id", eventId);
        intent.putExtra(AcceptAlarmSection.ACCEPT_ALARM_EXTRA, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setComponent(component);
        context.startActivity(intent);
        if ((context instanceof Activity)) {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }
    public ProgressBar progressBar;
    public ConfirmationSection confirmation;
    @Override
public final void onCreate(Bundle savedInstanceState)
    {
        // hasExtra ignores the extra's value.
        if (getIntent().hasExtra(AcceptAlarmSection.ACCEPT_ALARM_EXTRA)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // A missing extra gives id 0.
        int eventId = getIntent().getIntExtra("event_id", 0);
        NewClientStateManager manager = NewClientStateManager.instance;
        Objects.requireNonNull(manager);
        NewClientStateManager.QueueEntry entry = new NewClientStateManager.QueueEntry(eventId);
        entry.status = 2;
        // Removing first means an entry equal to this one is replaced by the status 2 entry
        // instead of staying beside it.
        manager.queue.remove(entry);
        manager.queue.add(entry);
        super.onCreate(savedInstanceState);
        this.progressBar = ((ProgressBar)findView(R.id.progress));
        this.progressBar.setVisibility(View.VISIBLE);
    }
    @Override
public final void initViews()
    {
        // Kept in a field so confirmEvent can reach it; it is registered below with the other
        // sections, in this order.
        this.confirmation = new ConfirmationSection();
        this.listeners.add(new SessionCard());
        this.listeners.add(new EmployeeSection());
        this.listeners.add(new AcceptAlarmSection());
        this.listeners.add(new ServicesSection());
        this.listeners.add(new CommentSection());
        this.listeners.add(new PortfolioSection());
        this.listeners.add(this.confirmation);
        this.listeners.add(new SessionMoneyScreen());
    }
    @Override
public final int getLayoutResId()
    {
        return R.layout.activity_new_client_session;
    }
    @Override
public final void onDestroy()
    {
        // isFinishing is false when the activity is recreated for rotation, so the queue changes
        // only when the screen is really left.
        if (isFinishing())
        {
            int selectedEventID = getIntent().getIntExtra("event_id", 0);
            Event event = SalonQueries.getEventById(selectedEventID);
            // A booking the provider approved, or one no longer waiting, leaves the queue. One
            // still waiting is re-queued with the constructor's default status and checked again
            // after 60 seconds; any earlier scheduled refresh is cancelled first, so only one
            // stays pending.
            if ((event.isApprovedByProvider()) || (event.state != Event.EventState.waiting))
            {
                NewClientStateManager manager4 = NewClientStateManager.instance;
                Objects.requireNonNull(manager4);
                NewClientStateManager.QueueEntry entry4 = new NewClientStateManager.QueueEntry(selectedEventID);
                manager4.queue.remove(entry4);
            }
            else
            {
                NewClientStateManager manager = NewClientStateManager.instance;
                Objects.requireNonNull(manager);
                NewClientStateManager.QueueEntry entry = new NewClientStateManager.QueueEntry(selectedEventID);
                manager.queue.remove(entry);
                manager.queue.add(entry);
                manager.handler.removeCallbacks(manager.refreshTask);
                manager.handler.postDelayed(manager.refreshTask, 60000L);
            }
        }
        super.onDestroy();
    }
    @Override
public final void onLoadFailed()
    {
        this.progressBar.setVisibility(View.GONE);
    }
    @Override
public final void onEventLoaded(Event event)
    {
        this.progressBar.setVisibility(View.GONE);
        super.onEventLoaded(event);
    }
/**
     * Loads the shown event again, e.g. after the call dialog was confirmed.
     */
    public final void reload()
    {
        // Prefers the id of the event already loaded and falls back to the launch extra, which is
        // 0 when missing.
        loadEvent(this.event != null ? this.event.id : getIntent().getIntExtra("event_id", 0));
    }
    /**
     * The alarm's accept dialog has been answered, so the screen no longer needs to stay on.
     */
    public final void onConfirmationResult()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
/**
 * Depends on initViews having created the section; before that the field is null.
 */
public final void confirmEvent()
    {
        this.confirmation.approveEvent();
    }
}
